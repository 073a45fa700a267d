package com.norneto.schools.parent.modal;

public class GalleryListResponse extends BaseResponse {
}
