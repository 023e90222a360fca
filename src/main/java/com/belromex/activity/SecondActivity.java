/*
 * Hosts a single screen fragment, chosen by the integer "type" extra of the launching intent,
 * inside R.id.second_content. initData only builds the fragment; onStart installs it once and then
 * drops the reference so a later onStart does not add it again. Every fragment passed through
 * changeFragment is remembered in frags, and onKeyDown uses that set to route the back key to
 * whichever tracked fragment is visible, with handling per fragment type.
 */
package com.belromex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.belromex.R;
import com.belromex.fragment.AddressEditorFragment;
import com.belromex.fragment.Address2Fragment;
import com.belromex.fragment.AddressSelectReturnFragment;
import com.belromex.fragment.BrandCategoryFragment;
import com.belromex.fragment.BrandFragment;
import com.belromex.fragment.CouponsFragment;
import com.belromex.fragment.DistributionCenterFragment;
import com.belromex.fragment.DistributionWithdrawFragment;
import com.belromex.fragment.FeedBackFragment;
import com.belromex.fragment.HelpFragment;
import com.belromex.fragment.ImageFragment;
import com.belromex.fragment.LuckyMoneyFragment;
import com.belromex.fragment.MyCollectionFragment;
import com.belromex.fragment.MyOrderMainFragment;
import com.belromex.fragment.NewSuperMarketMainFm;
import com.belromex.fragment.OrderConfirmFragment;
import com.belromex.fragment.OrderDetailFragment;
import com.belromex.fragment.PayFragment;
import com.belromex.fragment.PaySuccessFragment;
import com.belromex.fragment.PointFragment;
import com.belromex.fragment.ProductDetailFragment;
import com.belromex.fragment.ProductSortFragment;
import com.belromex.fragment.SettingFragment;
import com.belromex.fragment.ShoppingFragment;

import java.util.HashSet;
import java.util.Set;

import org.kymjs.kjframe.ui.SupportFragment;

public class SecondActivity extends SwipeBackActivity {

	private SupportFragment fragment;
	/**
	 * Every fragment shown through either changeFragment overload; being a HashSet, its iteration
	 * order in onKeyDown is not the order the fragments were added.
	 */
	private Set<SupportFragment> frags = new HashSet<>();

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_second);
		Log.e("hm", "setRootView++++++++++++");
	}

	@Override
	public void initData() {
		super.initData();
		Log.e("hm", "initData++++++++++++");
		// The intent must carry extras, since getExtras() is used without a check. A type with no
		// case, e.g. 5, leaves fragment null and onStart shows nothing; type 16 yields a
		// ShoppingFragment.
		fragmentTyep = getIntent().getExtras().getInt("type");
		switch (fragmentTyep) {
		case 10:
			fragment = new ProductDetailFragment();
			break;
		case 19:
			fragment = new SettingFragment();
			break;
		case 11:
			fragment = new BrandFragment();
			break;
		case 16:
			fragment = new ShoppingFragment();
			break;
		case 6:
			fragment = new MyOrderMainFragment();
			break;
		case 2:
			fragment = new PayFragment();
			break;
		case 3:
			fragment = new OrderConfirmFragment();
			break;
		case 26:
			fragment = new OrderDetailFragment();
			break;
		case 1:
			fragment = new CouponsFragment();
			break;
		case 9:
			fragment = new PointFragment();
			break;
		case 18:
			fragment = new MyCollectionFragment();
			break;
		case 17:
			fragment = new FeedBackFragment();
			break;
		case 14:
			fragment = new ImageFragment();
			break;
		case 25:
			fragment = new HelpFragment();
			break;
		case 8:
			fragment = new Address2Fragment();
			break;
		case 23:
			fragment = new AddressSelectReturnFragment();
			break;
		case 4:
			fragment = new PaySuccessFragment();
			break;
		case 24:
			fragment = new RefundListFragment();
			break;
		case 7:
			fragment = new LuckyMoneyFragment();
			break;
		case 21:
			fragment = new ProductSortFragment();
			break;
		case 22:
			fragment = new BrandCategoryFragment();
			break;
		case 28:
			fragment = new GroupBookingFragment();
			break;
		case 29:
			fragment = new NewSuperMarketMainFm();
			break;
		case 30:
			fragment = DistributionCenterFragment.Companion.newInstance();
			break;
		case 31:
			// Only the withdraw screen receives the whole extras bundle for its construction.
			Bundle data = this.getIntent().getExtras();
			fragment = DistributionWithdrawFragment.Companion.newInstance(data);
			break;
		}
	}

	public void changeFragment(SupportFragment fragment) {
		super.changeFragment(R.id.second_content, fragment);
		frags.add(fragment);
	}
	@Override
	public void initWidget() {
		super.initWidget();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A launch whose intent has FLAG_ACTIVITY_BROUGHT_TO_FRONT set finishes at once and skips
		// the rest of creation.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Clearing the field after installing keeps onStart, which runs again on every return to
		// the foreground, from replacing the fragment a second time.
		if (fragment != null)                                                                                                                                                                                             {
			changeFragment(fragment);
			fragment = null;
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Stays at the default 0 until initData reads the "type" extra.
	 */
	private int  fragmentTyep;
	public int getFragmentTyep() {
		return fragmentTyep;
	}
	@Override
	protected void onDestroy() {
		// Drops the tracked fragments so the set holds none once the activity is destroyed.
		frags.clear();
		super.onDestroy();
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back goes to the first visible fragment found in frags. Order-confirm, address-editor,
		// product-detail and order-list fragments handle it and return false, except that the
		// order list finishes the activity when it has set isExitActivity, resetting that flag
		// first. Order-detail returns true. A pay-success fragment handles it and the loop goes on
		// to other visible fragments. Any other visible fragment gets fragmentBack. If none is
		// visible the activity finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			for (SupportFragment f : frags) {
				if (f.isVisible()) {
					if (f instanceof OrderConfirmFragment) {
						((OrderConfirmFragment) f).onKeyDown(keyCode, event);
						return false;
					}
					if (f instanceof AddressEditorFragment) {
						AddressEditorFragment fragment = (AddressEditorFragment) f;
						fragment.onKeyDown(keyCode, event);
						return false;
					}
					if (f instanceof MyOrderMainFragment) {
						MyOrderMainFragment fragment=(MyOrderMainFragment) f;
						fragment.onKeyDown(keyCode, event);
						if (fragment.isExitActivity) {
							fragment.isExitActivity = false;
							SecondActivity.this.finish();
							return true;
						}
						return false;
					}
					if (f instanceof OrderDetailFragment) {
						((OrderDetailFragment) f).onKeyDown(keyCode, event);
						return true;
					}
					if (f instanceof ProductDetailFragment) {
						ProductDetailFragment fragment = (ProductDetailFragment) f;
						fragment.onKeyDown(keyCode, event);
						return false;
					}
					if (f instanceof PaySuccessFragment) {
						PaySuccessFragment fragment = (PaySuccessFragment) f;
						fragment.onKeyDown(keyCode, event);
						continue;
					}
					f.fragmentBack(this);
					return true;
				}
			}
			this.finish();
			return true;
		}
		// Keys other than back take the default path.
		return super.onKeyDown(keyCode, event);
	}
	public void changeFragment(SupportFragment fragment, boolean addToBackStack) {
		super.changeFragment(R.id.second_content, fragment, addToBackStack);
		frags.add(fragment);
	}

	/**
	 * Returns the field itself, so callers see the live set and any change they make to it.
	 */
	public Set<SupportFragment> getFrags() {
		return frags;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("hm", "onResume++++++++++++");
	}
}
