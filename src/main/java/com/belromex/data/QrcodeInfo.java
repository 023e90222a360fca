package com.belromex.data;

/**
 * The share QR code ShopManager.getTwoCode fetches: qrcode is the image path relative to the
 * image-read base URL.
 */
public class QrcodeInfo {
    public String qrcode;
}
