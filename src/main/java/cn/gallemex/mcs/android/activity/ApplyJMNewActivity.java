/*
 * Runs the eight-step new-account wizard, indexed 0 to 7, in R.id.main_fragment, with the same
 * show, hide and checkbox flow as the multi-person wizard. Steps 2, 3 and 4 share the third
 * progress box. Unlike that wizard, it survives recreation: onSaveInstanceState stores the step
 * index, user info and JMStateBeen, restoreState reads them back, and restoreFragments reconnects
 * the fragment fields to the fragments the FragmentManager recreated. User info is taken from the
 * intent first, then from saved state, then from ApplicationController's cache, and the activity
 * finishes if all three are empty.
 */
package cn.gallemex.mcs.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.JMStateBeen;
import cn.gallemex.mcs.android.bean.UserIDMsgBeen;
import cn.gallemex.mcs.android.fragment.ApplyNewFragmentFive;
import cn.gallemex.mcs.android.fragment.ApplyNewFragmentFore;
import cn.gallemex.mcs.android.fragment.ApplyNewFragmentOne;
import cn.gallemex.mcs.android.fragment.ApplyNewFragmentSix;
import cn.gallemex.mcs.android.fragment.ApplyNewFragmentThree;
import cn.gallemex.mcs.android.fragment.ApplyNewFragmentThree2;
import cn.gallemex.mcs.android.fragment.ApplyNewFragmentThree3;
import cn.gallemex.mcs.android.fragment.ApplyNewFragmentTwo;
import cn.gallemex.mcs.android.view.TitleBarView;

import app.callback.IndexListener;

/**
 * 家庭用户->在线新开户
 */
public class ApplyJMNewActivity extends BaseWhiteActivity implements
		View.OnClickListener, IndexListener {
	
	/**
	 * Bound in onCreate before restoreState, which already uses mTitleBar.
	 */
	@BindView(R.id.titlebar)          TitleBarView mTitleBar;
	@BindView(R.id.checkBoxOne) 	 CheckBox mCheckBoxOne;
	@BindView(R.id.checkBoxTwo)   CheckBox mCheckBoxTwo;
	@BindView(R.id.checkBoxThree)  CheckBox mCheckBoxThree;
	@BindView(R.id.checkBoxFore) 	 CheckBox mCheckBoxFore;
	@BindView(R.id.checkBoxFive)   CheckBox mCheckBoxFive;
	@BindView(R.id.layout_check) LinearLayout mLayout_Check;

	/**
	 * Set in restoreState and then used by onCreate's restore check and by showFragment.
	 */
	private FragmentManager fragmentManager;
	private ApplyNewFragmentOne fragmentOne;
	private ApplyNewFragmentTwo fragmentTwo;
	private ApplyNewFragmentThree fragmentThree;
	private ApplyNewFragmentThree2 fragmentThree2;
	private ApplyNewFragmentThree3 fragmentThree3;
	private ApplyNewFragmentFore fragmentFore;
	private ApplyNewFragmentFive fragmentFive;
	private ApplyNewFragmentSix fragmentSix;
	/**
	 * Saved under "indexPoint" and read back in restoreState, so the wizard reopens at the same
	 * step.
	 */
	private int currentIndex = 0;
	/**
	 * Shared by all steps; on recreation it is replaced by the saved copy before any fragment
	 * receives it.
	 */
	private JMStateBeen jmState;

	private UserIDMsgBeen userIdMsg;

	/**
	 * 同时隐藏其他的Fragment
	 * 
	 */
	private void showFragment(int index) {
		// Each case commits its own transaction. The default case commits a transaction that only
		// hides, so an index outside 0 to 7 leaves the container empty.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideAllFragments(transaction);
		updateCheckBoxes(index);
		switch (index) {
			case 0:
				if (fragmentOne == null) {
					fragmentOne = new ApplyNewFragmentOne();
					fragmentOne.setNavigator(this);
					fragmentOne.setState(jmState);
					transaction.add(R.id.main_fragment, fragmentOne);
				} else {
					transaction.show(fragmentOne);
				}
				transaction.commitAllowingStateLoss();
				break;
			case 1:
				if (fragmentTwo == null) {
					fragmentTwo = new ApplyNewFragmentTwo();
					fragmentTwo.setNavigator(this);
					fragmentTwo.setState(jmState);
					transaction.add(R.id.main_fragment, fragmentTwo);
				} else {
					transaction.show(fragmentTwo);
				}
				transaction.commitAllowingStateLoss();
				break;
			case 2:
				if (fragmentThree == null) {
					fragmentThree = new ApplyNewFragmentThree();
					fragmentThree.setCallback(this);
					fragmentThree.setData(jmState, userIdMsg);
					transaction.add(R.id.main_fragment, fragmentThree);
				} else {
					// Steps 2 to 4 receive setData on every show, not only on creation, so they
					// always hold the current jmState and userIdMsg.
					fragmentThree.setData(jmState, userIdMsg);
					transaction.show(fragmentThree);
				}
				transaction.commitAllowingStateLoss();
				break;
			case 3:
				if (fragmentThree2 == null) {
					fragmentThree2 = new ApplyNewFragmentThree2();
					fragmentThree2.setCallback(this);
					fragmentThree2.setData(jmState,userIdMsg);
					transaction.add(R.id.main_fragment, fragmentThree2);
				} else {
					fragmentThree2.setData(jmState,userIdMsg);
					transaction.show(fragmentThree2);
				}
				transaction.commitAllowingStateLoss();
				break;
			case 4:
				if (fragmentThree3 == null) {
					fragmentThree3 = new ApplyNewFragmentThree3();
					fragmentThree3.setCallback(this);
					fragmentThree3.setData(jmState,userIdMsg);
					transaction.add(R.id.main_fragment, fragmentThree3);
				} else {
					fragmentThree3.setData(jmState,userIdMsg);
					transaction.show(fragmentThree3);
				}
				transaction.commitAllowingStateLoss();
				break;
			case 5:
				if (fragmentFore == null) {
					fragmentFore = new ApplyNewFragmentFore();
					fragmentFore.setNavigator(this);
					fragmentFore.setState(jmState);
					transaction.add(R.id.main_fragment, fragmentFore);
				} else {
					transaction.show(fragmentFore);
					// Step Fore is refreshed whenever it is re-shown, and Six likewise below
					// through bindData.
					fragmentFore.refreshView();
				}
				transaction.commitAllowingStateLoss();
				break;
			case 6:
				if (fragmentFive == null) {
					fragmentFive = new ApplyNewFragmentFive();
					fragmentFive.setNavigator(this);
					fragmentFive.setState(jmState);
					transaction.add(R.id.main_fragment, fragmentFive);
				} else {
					transaction.show(fragmentFive);
				}
				transaction.commitAllowingStateLoss();
				break;
			case 7:
				if (fragmentSix == null) {
					fragmentSix = new ApplyNewFragmentSix();
					fragmentSix.setState(jmState);
					transaction.add(R.id.main_fragment, fragmentSix);
				} else {
					transaction.show(fragmentSix);
					fragmentSix.bindData();
				}
				transaction.commitAllowingStateLoss();
				break;
			default:
				transaction.commitAllowingStateLoss();
				break;
		}
	}

	/**
	 * 隐藏所有的Fragment
	 * 
	 */
	private void hideAllFragments(FragmentTransaction transaction) {
		// Hides only steps that exist, whether created here or reattached by restoreFragments.
		if (fragmentOne != null) {
			transaction.hide(fragmentOne);
		}
		if (fragmentTwo != null) {
			transaction.hide(fragmentTwo);
		}
		if (fragmentThree != null) {
			transaction.hide(fragmentThree);
		}
		if (fragmentThree2 != null) {
			transaction.hide(fragmentThree2);
		}
		if (fragmentThree3 != null) {
			transaction.hide(fragmentThree3);
		}
		if (fragmentFore != null) {
			transaction.hide(fragmentFore);
		}
		if (fragmentFive != null) {
			transaction.hide(fragmentFive);
		}
		if (fragmentSix != null) {
			transaction.hide(fragmentSix);
		}
	}

	/**
	 * Resolves userIdMsg in order: intent bundle, then saved state, then the ApplicationController
	 * cache. It also builds jmState, using the saved copy when one exists.
	 */
	private void restoreState(Bundle savedInstanceState){
		fragmentManager = getSupportFragmentManager();
		mTitleBar.rightView.setVisibility(View.GONE);
		mTitleBar.imageLeft.setOnClickListener(this);
		jmState = new JMStateBeen();
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if(bundle!=null){
			userIdMsg = (UserIDMsgBeen) bundle.getSerializable("UserIDMsg");
		}


		// Values from saved state override those from the intent, and only when they are non-null;
		// a missing "indexPoint" gives step 0.
		if (savedInstanceState!= null) {
			currentIndex = savedInstanceState.getInt("indexPoint", 0);
			UserIDMsgBeen usermsg = (UserIDMsgBeen) savedInstanceState.getSerializable("UserIDMsg");
			if(usermsg!=null){
				userIdMsg = usermsg;
			}

			JMStateBeen jmstate = (JMStateBeen) savedInstanceState.getSerializable("JMStateBeen");
			if(jmstate!=null){
				jmState = jmstate;
			}
		}

		if (userIdMsg == null) {

			// Last fallback, used when both the intent and the saved state lack user info.
			userIdMsg = ApplicationController.getInstance().userIdMsg;//取值时重缓存中获取

		}

		if (userIdMsg == null) {
			finish();
		} else {
			// Writes the resolved value back to the shared cache so a later recreation that has no
			// intent data can still find it.
			ApplicationController.getInstance().userIdMsg=userIdMsg;//存值时放到缓存中
		}
	}

	/**
	 * After recreation the FragmentManager re-adds the old fragments, but the fields here are
	 * null. Without this, showFragment would add a second copy of a step and hideAllFragments
	 * could not hide the restored ones. Each match is reconnected to this activity and to the
	 * restored jmState. Null list entries are skipped.
	 */
	private void restoreFragments(){
		List<Fragment> fragments = fragmentManager.getFragments();
		for (Fragment fragment:fragments){
			if(fragment==null){
				continue;
			}
			if(fragment instanceof ApplyNewFragmentOne){
				fragmentOne = (ApplyNewFragmentOne) fragment;
				fragmentOne.setNavigator(this);
				fragmentOne.setState(jmState);
				continue;
			}
			if(fragment instanceof ApplyNewFragmentTwo){
				fragmentTwo = (ApplyNewFragmentTwo) fragment;
				fragmentTwo.setNavigator(this);
				fragmentTwo.setState(jmState);
				continue;
			}
			if(fragment instanceof ApplyNewFragmentThree){
				fragmentThree = (ApplyNewFragmentThree) fragment;
				fragmentThree.setCallback(this);
				fragmentThree.setData(jmState, userIdMsg);
				continue;
			}
			if(fragment instanceof ApplyNewFragmentThree2){
				fragmentThree2 = (ApplyNewFragmentThree2) fragment;
				fragmentThree2.setCallback(this);
				fragmentThree2.setData(jmState, userIdMsg);
				continue;
			}
			if(fragment instanceof ApplyNewFragmentThree3){
				fragmentThree3 = (ApplyNewFragmentThree3) fragment;
				fragmentThree3.setCallback(this);
				fragmentThree3.setData(jmState, userIdMsg);
				continue;
			}
			if(fragment instanceof ApplyNewFragmentFore){
				fragmentFore = (ApplyNewFragmentFore) fragment;
				fragmentFore.setNavigator(this);
				fragmentFore.setState(jmState);
				continue;
			}
			if(fragment instanceof ApplyNewFragmentFive){
				fragmentFive = (ApplyNewFragmentFive) fragment;
				fragmentFive.setNavigator(this);
				fragmentFive.setState(jmState);
			}
			if(fragment instanceof ApplyNewFragmentSix){
				fragmentSix = (ApplyNewFragmentSix) fragment;
				fragmentSix.setState(jmState);
			}
		}
	}

	/**
	 * 菜单更新
	 */
	private void updateCheckBoxes(int index) {
		// Steps 2, 3 and 4 all show three boxes; for example, index 4 checks One to Three, 5
		// checks four boxes, and 6 checks all five. At 7 the row is hidden.
		if (index == 0) {
			setCheckBoxes(true, false, false, false, false);
		} else if (index == 1) {
			setCheckBoxes(true, true, false, false, false);
		} else if (index == 2 || index == 3 || index == 4) {
			setCheckBoxes(true, true, true, false, false);
		} else if (index == 5) {
			setCheckBoxes(true, true, true, true, false);
		} else if (index == 6) {
			setCheckBoxes(true, true, true, true, true);
		}
		if (index == 7) {
			mLayout_Check.setVisibility(View.GONE);
		} else {
			mLayout_Check.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 在这里执行选中操作
	 */
	private void setCheckBoxes(boolean clickedOne, boolean clickedTwo,
			boolean clickedThree, boolean clickedFore, boolean clickedFive) {
		mCheckBoxOne.setChecked(clickedOne);
		mCheckBoxTwo.setChecked(clickedTwo);
		mCheckBoxThree.setChecked(clickedThree);
		mCheckBoxFore.setChecked(clickedFore);
		mCheckBoxFive.setChecked(clickedFive);
	}

	/**
	 * Called by step fragments through the IndexListener given to them, and by goBack and
	 * onCreate.
	 */
	@Override
	public void onIndexSelected(int index) {
		currentIndex = index;
		hindInput();
		showFragment(index);
	}

	/**
	 * Non-OK results are ignored; codes 1 and 2 are handed to step Fore (index 5), and code 2 also
	 * passes the Uri from the result.
	 */
	@Override
	protected void onActivityResult(int requestCode, final int resultCode,
			final Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1:
					fragmentFore.handlePhotoResult(requestCode, null);
					break;
				case 2:
					fragmentFore.handlePhotoResult(requestCode, data.getData());
					break;
				default:
					break;
			}
		} else {
			return;
		}
	}

	/**
	 * 点击事件监听
	 */
	@Override
	public void onClick(View v) {
		// Only the title bar's left image has this listener, and its click steps back as the back
		// key does.
		switch (v.getId()) {
		case R.id.topbar_back_btn:
			goBack();
			break;
		}
	}


	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When isProcessKilled() is true, setup stops before the layout is set, so no step is
		// shown.
		if (isProcessKilled()) return;
		setContentView(R.layout.app_reg_main);
		ButterKnife.bind(this);
		restoreState(savedInstanceState);
		// Reattaching only happens when there is saved state and the manager already holds
		// fragments; on a fresh start showFragment creates them instead.
		if(savedInstanceState!=null&&!fragmentManager.getFragments().isEmpty()){
			restoreFragments();
		}
		// Shows the restored or initial step directly; this class has no onResume override.
		onIndexSelected(currentIndex);
	}


	/**
	 * 点击返回键
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("indexPoint",currentIndex);
		if(userIdMsg!=null){
			outState.putSerializable("UserIDMsg",userIdMsg);
		}
		if(jmState!=null){
			outState.putSerializable("JMStateBeen",jmState);
		}
	}



	/**
	 * 返回
	 *
	 */
	public void goBack() {
		// Always moves to the previous index, so from step 5 the user passes back through 4, 3 and
		// 2; step 0 closes the activity.
		if (currentIndex == 0) {
			finish();
		} else if (currentIndex == 1) {
			onIndexSelected(0);
		} else if (currentIndex == 2) {
			onIndexSelected(1);
		} else if (currentIndex == 3) {
			onIndexSelected(2);
		} else if (currentIndex == 4) {
			onIndexSelected(3);
		} else if (currentIndex == 5) {
			onIndexSelected(4);
		} else if (currentIndex == 6) {
			onIndexSelected(5);
		} else if (currentIndex == 7) {
			onIndexSelected(6);
		}
	}



}
