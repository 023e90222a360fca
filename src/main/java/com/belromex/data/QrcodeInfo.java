package com.belromex.data;

/**
 * Answer of item/qrCode/…: the share QR code of a goods item, as a path under the image server.
 */
public class QrcodeInfo {

    private String qrcode;

    public String getQrcode() {
        return qrcode;
    }
}
