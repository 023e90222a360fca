package org.kymjs.kjframe;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quamevik.ymLifeStyle.R;

import org.kymjs.kjframe.bus.DNBus;
import org.kymjs.kjframe.ui.AnnotateUtil;
import org.kymjs.kjframe.ui.KJActivityStack;
import org.kymjs.kjframe.ui.SupportFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's activities. onCreate runs setRootView (the subclass sets its content view),
 * binds the {@code @BindView} fields, then initData and initWidget. Clicks on views bound with
 * {@code click = true} reach {@link #widgetClick(View)}. Each instance is kept in
 * {@link KJActivityStack} and receives {@link DNBus} posts while it lives.
 */
public abstract class KJActivity extends AppCompatActivity implements View.OnClickListener {

    /** Request code of the storage permission request made by {@link #checkStoragePermission()}. */
    public static final int REQUEST_CODE_STORAGE_PERMISSION = 0x4b4a;

    /** This activity, for inner classes and for fragments and adapters that hold one. */
    public Activity aty;

    /** The fragment last shown by changeFragment or addFragment. */
    protected SupportFragment currentFragment;
    private Dialog customDialog;
    private TextView customDialogText;
    private final List<MyTouchListener> touchListeners = new ArrayList<>();

    /** Receives every touch the activity dispatches, e.g. to close the keyboard from a fragment. */
    public interface MyTouchListener {
        void onTouchEvent(MotionEvent event);
    }

    /** Sets the content view. */
    public abstract void setRootView();

    /** Reads the intent and starts loading data; runs after the views are bound. */
    public void initData() {
    }

    /** Sets up the views; runs after initData. */
    public void initWidget() {
    }

    /** Clicks on views bound with {@code @BindView(click = true)} arrive here. */
    public void widgetClick(View v) {
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aty = this;
        KJActivityStack.create().addActivity(this);
        setRootView();
        AnnotateUtil.initBindView(this, getWindow().getDecorView(), this);
        initData();
        initWidget();
        DNBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        DNBus.getDefault().unregister(this);
        dismissCustomDialog();
        KJActivityStack.create().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        for (MyTouchListener listener : new ArrayList<>(touchListeners)) {
            listener.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void registerMyTouchListener(MyTouchListener listener) {
        if (!touchListeners.contains(listener)) {
            touchListeners.add(listener);
        }
    }

    public void unRegisterMyTouchListener(MyTouchListener listener) {
        touchListeners.remove(listener);
    }

    /** Starts the given activity. */
    public void showActivity(Class<?> cls) {
        showActivity(this, cls);
    }

    /** Starts cls from aty. */
    public void showActivity(Activity aty, Class<?> cls) {
        aty.startActivity(new Intent(aty, cls));
    }

    /** Starts the intent from aty. */
    public void showActivity(Activity aty, Intent it) {
        aty.startActivity(it);
    }

    /** Starts cls from aty with the extras. */
    public void showActivity(Activity aty, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(aty, cls);
        intent.putExtras(extras);
        aty.startActivity(intent);
    }

    /**
     * Shows targetFragment in the container resView: it is added the first time, shown again
     * later, and the fragment shown before it is hidden.
     */
    public void changeFragment(int resView, SupportFragment targetFragment) {
        changeFragment(resView, targetFragment, false);
    }

    /** As {@link #changeFragment(int, SupportFragment)}; with addToBackStack, back undoes it. */
    public void changeFragment(int resView, SupportFragment targetFragment, boolean addToBackStack) {
        FragmentManager manager = getSupportFragmentManager();
        manager.executePendingTransactions();
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment shown : manager.getFragments()) {
            if (shown != targetFragment && shown.getId() == resView && !shown.isHidden()) {
                transaction.hide(shown);
            }
        }
        if (!targetFragment.isAdded()) {
            transaction.add(resView, targetFragment, targetFragment.getClass().getName());
        } else if (targetFragment.isHidden()) {
            transaction.show(targetFragment);
        }
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
        currentFragment = targetFragment;
    }

    /**
     * Puts targetFragment over the fragment shown in the container resView; back takes it off
     * again.
     */
    public void addFragment(int resView, SupportFragment targetFragment) {
        getSupportFragmentManager().beginTransaction()
                .add(resView, targetFragment, targetFragment.getClass().getName())
                .addToBackStack(null)
                .commit();
        currentFragment = targetFragment;
    }

    /** Shows the loading dialog with the message, or changes the message if it is showing. */
    public void showCustomDialog(String message) {
        if (isFinishing()) {
            return;
        }
        if (customDialog == null) {
            customDialog = new Dialog(this, R.style.KJLoadingDialog);
            customDialog.setContentView(R.layout.kj_dialog_loading);
            customDialog.setCanceledOnTouchOutside(false);
            customDialogText = customDialog.findViewById(R.id.kj_dialog_message);
        }
        customDialogText.setText(message);
        if (!customDialog.isShowing()) {
            customDialog.show();
        }
    }

    public void showCustomDialog(@StringRes int messageRes) {
        showCustomDialog(getString(messageRes));
    }

    public void dismissCustomDialog() {
        if (customDialog != null && customDialog.isShowing()) {
            customDialog.dismiss();
        }
    }

    public boolean isShowDialog() {
        return customDialog != null && customDialog.isShowing();
    }

    /** Puts the text in the view. */
    public void setViewText(TextView view, CharSequence text) {
        view.setText(text);
    }

    /** Shows the view, or takes it out of the layout. */
    public void setViewVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns true when reading or writing external storage is not yet allowed; the permission
     * is then asked for, and the caller drops what needed it.
     */
    public boolean checkStoragePermission() {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return false;
        }
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]),
                REQUEST_CODE_STORAGE_PERMISSION);
        return true;
    }
}
