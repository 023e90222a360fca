package com.belromex.mall;

import android.content.Intent;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import android.view.View;
import android.view.ViewGroup;

import com.belromex.activity.SecondActivity;
import com.belromex.testing.AppTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.State;

/**
 * What part I's tests share: the mall's screens hosted by SecondActivity, the seeded user's state,
 * a tall screen so that lists lay out all their rows.
 */
@Config(qualifiers = "w360dp-h1600dp")
public abstract class MallUserTest extends AppTest {

    /** SecondActivity with the given type and extras, as MyFragment's showActivity opens it. */
    protected SecondActivity second(int type, Bundle extras) {
        Bundle bundle = extras == null ? new Bundle() : extras;
        bundle.putInt("type", type);
        Intent intent = new Intent(context(), SecondActivity.class).putExtras(bundle);
        return open(SecondActivity.class, intent);
    }

    /** The seeded user as the stand-in keeps him. */
    protected static JsonObject user() {
        return backend.state().userByName(MOBILE);
    }

    protected static JsonArray list(String name) {
        return State.list(user(), name);
    }

    /** The row of the list (a ListView or RecyclerView) that shows the text. */
    protected static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text + " in " + texts(list));
    }

    /** Clicks the view of the given id name inside the row and lets the click's work run. */
    protected static void click(View row, String idName) {
        View v = row.findViewById(id(idName));
        if (v == null) {
            throw new AssertionError("no " + idName + " in " + texts(row));
        }
        tap(v);
    }

    /**
     * Clicks the shown text (or the clickable view holding it) in the activity's window, its
     * dialogs, dialog fragments and the latest popup window.
     */
    protected static void tap(FragmentActivity activity, String text) {
        View found = find(activity, text);
        if (found == null) {
            throw new AssertionError("nothing shows " + text);
        }
        while (!found.isClickable() && found.getParent() instanceof View) {
            found = (View) found.getParent();
        }
        tap(found);
    }

    /** Whether the text is shown in the activity's window, its dialogs or its latest popup. */
    protected static boolean shows(FragmentActivity activity, String text) {
        return find(activity, text) != null;
    }

    private static View find(FragmentActivity activity, String text) {
        List<View> roots = new ArrayList<>();
        PopupWindow popup = org.robolectric.Shadows.shadowOf((android.app.Application) context()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            roots.add(popup.getContentView());
        }
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                roots.add(((DialogFragment) f).getDialog().getWindow().getDecorView());
            }
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                roots.add(d.getWindow().getDecorView());
            }
        }
        roots.add(activity.getWindow().getDecorView());
        for (View root : roots) {
            View found = firstWithText(root, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
