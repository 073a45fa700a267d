package com.norneto.schools.transport.modal;

public class RoutePoint {
}
