/*
 * Builds a resized image URL by appending width, height and quality to the given URL, shrinking
 * the size first to fit the screen and the available heap.
 */
package com.belromex.tools;

import android.content.Context;

import com.belromex.compontlib.utils.ContextUtil;

import org.kymjs.kjframe.utils.DensityUtils;

public class ALiYunUtils {


    /**
     * 对阿里云的图片进行裁剪
     *
     * @param url   图片url
     * @param width 注意：不能大于屏幕的宽度
     * @param height 注意：不能大于屏幕的高度
     * @return 带裁剪参数的图片url
     */
    public static String saleImageUrl(String url, int width, int height) {
        return saleImageUrl(url, width, height, 70);
    }

    /**
     * 对阿里云的图片进行裁剪
     *
     * @param url   图片url
     * @param width 注意：不能大于屏幕的宽度
     * @param height 注意：不能大于屏幕的高度
     * @param quality 图片显示的质量
     * @return 带裁剪参数的图片url
     */
    public static String saleImageUrl(String url, int width, int height, int quality) {
        Context ctx = ContextUtil.getApplicationContext();
        if(width > DensityUtils.getScreenW(ctx)){//保证裁剪不如果大不能大于屏幕大小
            width = DensityUtils.getScreenW(ctx);
        }
        if(height > DensityUtils.getScreenH(ctx)){
            height = DensityUtils.getScreenH(ctx);
        }
        int max = (int) Runtime.getRuntime().maxMemory() / 1024 / 1024 ;
        long total = (int) Runtime.getRuntime().totalMemory() / 1024 / 1024 ;
        int free = (int) Runtime.getRuntime().freeMemory() / 1024 / 1024 ;
        // Worked case: a 1080-pixel-wide screen, width 1200 and a heap limit under 190 MB give
        // 1080 after clamping, then 756; if max minus total is also under 20, 642, which stays
        // under the 1000 cap.
        if(max < 190){//内存小于190M时直接将图片的大小缩小，来预防OOM
            width = width * 70 / 100;
            height = height * 70 / 100;
        }
        if(max - total < 20){//当可用的内存低于20M时，将图片的大小缩小
            width = width * 85 / 100;
            height = height * 85 / 100;
        }
        // The cap is applied last, so a size still above 1000 after the scaling steps ends at
        // 1000.
        width = width > 1000 ? 1000:width;
        height = height > 1000 ? 1000:height;
        return url +"@"+width+"w_"+height+"h1I_"+quality+"Q";
    }

}
