package com.belromex.widget.photopick;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belromex.multiselect.ImageFloderActivity;

/**
 * Picks pictures from the album: the picture folders open (up to 9 pictures), and the paths chosen
 * ("imageUrlList") are handed back to the caller.
 */
public class TestPicActivity extends Activity {
    private static final int REQUEST_PICK = 0;
    private static final int MAX_NUM = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = new Intent(this, ImageFloderActivity.class);
            intent.putExtra("imageNum", 0);
            intent.putExtra("maxNum", MAX_NUM);
            startActivityForResult(intent, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK) {
            setResult(resultCode, data);
            finish();
        }
    }
}
