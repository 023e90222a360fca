package com.belromex.zxing.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.belromex.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Decodes preview frames off the main thread. Each frame sent to its handler as DECODE is decoded
 * with zxing; the capture handler gets LIGHT (arg1 1 when the frame is dark), then DECODE_SUCCEEDED
 * with the Result, or DECODE_FAILED.
 */
final class DecodeThread extends HandlerThread {

    static final int DECODE = 1;
    static final int DECODE_SUCCEEDED = 2;
    static final int DECODE_FAILED = 3;
    static final int AUTO_FOCUS = 4;
    static final int LIGHT = 5;

    /**
     * Average luminance (0-255) below which a frame counts as taken in weak light.
     */
    private static final int WEAK_LIGHT_LUMINANCE = 60;

    private final Handler captureHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    private Handler handler;

    /**
     * decodeFormats limits the formats looked for (all when null or empty); characterSet is the
     * text encoding to assume (zxing guesses when null).
     */
    DecodeThread(Handler captureHandler, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super("decode");
        this.captureHandler = captureHandler;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
    }

    /**
     * The handler frames are sent to; valid once the thread has started.
     */
    synchronized Handler getHandler() {
        if (handler == null) {
            Looper looper = getLooper();
            handler = new Handler(looper) {
                @Override
                public void handleMessage(Message message) {
                    if (message.what == DECODE) {
                        decode((byte[]) message.obj, message.arg1, message.arg2);
                    }
                }
            };
        }
        return handler;
    }

    private void decode(byte[] data, int width, int height) {
        LuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);
        captureHandler.obtainMessage(LIGHT, isWeakLight(source) ? 1 : 0, 0).sendToTarget();
        Result result = null;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            reader.reset();
        }
        if (result != null) {
            captureHandler.obtainMessage(DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            captureHandler.sendEmptyMessage(DECODE_FAILED);
        }
    }

    /**
     * Averages every eighth pixel of the frame's luminance.
     */
    private static boolean isWeakLight(LuminanceSource source) {
        byte[] matrix = source.getMatrix();
        long sum = 0;
        int count = 0;
        for (int i = 0; i < matrix.length; i += 8) {
            sum += matrix[i] & 0xff;
            count++;
        }
        return count > 0 && sum / count < WEAK_LIGHT_LUMINANCE;
    }
}
