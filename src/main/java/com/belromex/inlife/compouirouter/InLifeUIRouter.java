/*
 * Routes component URIs to the InLife main screen. A string URI is parsed and passed to the Uri
 * overload, which starts InLifeComponentMainActivity when the host is "inlife". verifyUri
 * separately accepts only the scheme "component" with a host listed in HOSTS. The router is a
 * single instance created eagerly.
 */
package com.belromex.inlife.compouirouter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.belromex.compontlib.router.ui.IComponentRouter;
import com.belromex.inlife.InLifeComponentMainActivity;

public class InLifeUIRouter implements IComponentRouter {
    private static InLifeUIRouter instance = new InLifeUIRouter();
    public static InLifeUIRouter getInstance(){
        return instance;
    }
    @Override
    public boolean openUri(Context context, String uri, Bundle bundle) {
        // An empty URI or a null context is reported as handled (true) without starting anything.
        if (!TextUtils.isEmpty(uri) && context != null) {
            return openUri(context,Uri.parse(uri),bundle);
        } else {
            return true;
        }
    }

    @Override
    public boolean verifyUri(Uri uri){
        String sc = uri.getScheme();
        String host = uri.getHost();
        if (SCHME.equals(sc)){
            for (String h:HOSTS){
                if (h.equals(host)){
                    return true;
                }
            }
        }

        return false;
    }
    @Override
    public boolean openUri(Context context, Uri uri, Bundle bundle) {
        // A null URI or context also returns true without starting an activity.
        if (uri != null && context!=null){

            if (DATABINDING.equals(uri.getHost())) {
                Intent intent = new Intent(context, InLifeComponentMainActivity.class);
                Bundle bundle1 = bundle;
                // A null bundle is replaced with an empty one, so putExtras always receives a
                // Bundle.
                if(bundle == null){
                    bundle1 = new Bundle();
                }
                intent.putExtras(bundle1);
                context.startActivity(intent);
                return true;
            }
        }else {
            return true;
        }

        // A URI whose host is not "inlife" returns false.
        return false;
    }
    private static final String SCHME = "component";
    private static String[] HOSTS = {"inlife"};
    private static final String DATABINDING = "inlife";
}
