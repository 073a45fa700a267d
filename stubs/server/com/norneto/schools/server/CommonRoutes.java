// The school server stand-in's routes shared by the apps: images, error logs and device registration.
package com.norneto.schools.server;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norneto.schools.framework.modal.RegisterDeviceRequest;
import com.norneto.schools.parent.modal.LogMessage;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import static com.norneto.schools.server.SchoolServer.API;

public class CommonRoutes {

    static void register(SchoolServer server, SchoolState state) {
        server.open("GET", "/displayimg", request -> HomeRoutes.picture(state, request) != null ? HomeRoutes.picture(state, request)
                : placeholderPng(String.valueOf(request.exchange.getRequestURI().getRawQuery())));

        // A student's QR code (/assets/qr-code/student/<id>.xpng) holds "CHILD:<id>", which the
        // school-user and transport apps' scanners read.
        server.open("GET", "/assets/qr-code/student/", request -> {
            String file = request.exchange.getRequestURI().getRawPath().replaceAll(".*/", "");
            Long id = Long.valueOf(file.replace(".xpng", ""));
            return state.student(id) == null ? SchoolServer.failure("Student does not exist !!", 0) : qrCodePng("CHILD:" + id);
        });

        // LogExceptionHandler sends every app's error reports here, also before any log-in.
        server.open("POST", API + "/parent/log/trace.json", request -> {
            LogMessage logMessage = request.body(LogMessage.class);
            state.logMessages.add(logMessage);
            String trace = String.valueOf(logMessage.getErrorTrace());
            System.out.println("App error log #" + state.logMessages.size() + ": " + trace.replace('\n', ' '));
            return SchoolServer.success("Logged");
        });

        // A device keeps its latest registration.
        SchoolServer.Handler registerDevice = request -> {
            String deviceId = SchoolServer.GSON.fromJson(request.body, JsonObject.class).get("deviceId").getAsString();
            state.devices.put(deviceId, request.body(RegisterDeviceRequest.class));
            return SchoolServer.success("Device registered");
        };
        server.secured("POST", API + "/parent/device/register.json", registerDevice);
        server.secured("POST", API + "/schooluser/device/register.json", registerDevice);
    }

    static byte[] qrCodePng(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /**
     * A 48x48 square in a colour taken from the request, so different pictures differ.
     */
    static byte[] placeholderPng(String key) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((key.hashCode() & 0xff) / 255f, 0.4f, 0.9f);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
