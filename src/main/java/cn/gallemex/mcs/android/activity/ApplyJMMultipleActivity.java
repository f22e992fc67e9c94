/*
 * Runs a seven-step wizard, indexed 0 to 6, for the multi-person family service, showing one step
 * fragment at a time in R.id.main_fragment. Step fragments and the back handlers move between
 * steps through onIndexSelected, which records currentIndex and calls showFragment. showFragment
 * hides every step already created, updates the progress checkboxes, then either creates and adds
 * the requested step or shows the existing one, and commits it all in one transaction. All steps
 * receive the same JMStateBeen instance, so data one step writes is visible to the others. The
 * first step appears from onResume, because onCreate only binds views and reads the intent.
 */
package cn.gallemex.mcs.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.bean.JMStateBeen;
import cn.gallemex.mcs.android.bean.UserIDMsgBeen;
import cn.gallemex.mcs.android.fragment.ApplyMultipleFragmentFive;
import cn.gallemex.mcs.android.fragment.ApplyMultipleFragmentFore;
import cn.gallemex.mcs.android.fragment.ApplyMultipleFragmentOne;
import cn.gallemex.mcs.android.fragment.ApplyMultipleFragmentSeven;
import cn.gallemex.mcs.android.fragment.ApplyMultipleFragmentSix;
import cn.gallemex.mcs.android.fragment.ApplyMultipleFragmentThree;
import cn.gallemex.mcs.android.fragment.ApplyMultipleFragmentTwo;
import cn.gallemex.mcs.android.view.TitleBarView;

import app.callback.IndexListener;

/**
 * 家庭用户->多人口业务办理
 */
public class ApplyJMMultipleActivity extends BaseWhiteActivity implements
		View.OnClickListener, IndexListener {
	
	/**
	 * Bound by ButterKnife.bind in onCreate, so these are null until then. The five checkboxes
	 * serve as a progress row for steps 0 to 4.
	 */
	@BindView(R.id.titlebar)          TitleBarView mTitleBar;
	@BindView(R.id.checkBoxOne) 	 CheckBox mCheckBoxOne;
	@BindView(R.id.checkBoxTwo)   CheckBox mCheckBoxTwo;
	@BindView(R.id.checkBoxThree)  CheckBox mCheckBoxThree;
	@BindView(R.id.checkBoxFore) 	 CheckBox mCheckBoxFore;
	@BindView(R.id.checkBoxFive)   CheckBox mCheckBoxFive;
	@BindView(R.id.layout_check) LinearLayout mLayout_Check;

	/**
	 * Each step field stays null until that step is first shown, and hideAllFragments relies on
	 * that to skip steps not yet created.
	 */
	private FragmentManager fragmentManager;
	private ApplyMultipleFragmentOne fragmentOne;
	private ApplyMultipleFragmentTwo fragmentTwo;
	private ApplyMultipleFragmentThree fragmentThree;
	private ApplyMultipleFragmentFore fragmentFore;
	private ApplyMultipleFragmentFive fragmentFive;
	private ApplyMultipleFragmentSix fragmentSix;
	private ApplyMultipleFragmentSeven fragmentSeven;
	/**
	 * Index of the visible step. onResume re-shows it, and goBack reads it to choose the previous
	 * step.
	 */
	private int currentIndex = 0;
	/**
	 * One shared instance, created in innitView and passed to every step fragment on creation.
	 */
	private JMStateBeen jmState;

	private UserIDMsgBeen userIdMsg;

	/**
	 * Reads the "UserIDMsg" serializable from the intent's "bundle" extra. If it is absent,
	 * finish() is called, which only schedules the close, so the method still returns normally.
	 */
	private void innitView() {
		fragmentManager = getSupportFragmentManager();
		dropRestoredSteps(R.id.main_fragment);
		mTitleBar.rightView.setVisibility(View.GONE);
		mTitleBar.imageLeft.setOnClickListener(this);
		mTitleBar.setTitle(getString(R.string.app_jm_servie)+getString(R.string.onlineapply));
		// A fresh state object for each activity instance; it is not restored from saved state
		// here.
		jmState = new JMStateBeen();
		Bundle bundle = getIntent().getBundleExtra("bundle");
		userIdMsg = (UserIDMsgBeen) bundle.getSerializable("UserIDMsg");
		if (userIdMsg == null) {
			finish();
		}
	}

	/**
	 * 同时隐藏其他的Fragment
	 * 
	 */
	private void showFragment(int index) {
		// One transaction per call: hide all, add or show the target, and commit once at the end,
		// so the switch is applied as a single change.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideAllFragments(transaction);
		updateCheckBoxes(index);
		switch (index) {
		case 0:
			if (fragmentOne == null) {
				fragmentOne = new ApplyMultipleFragmentOne();
				fragmentOne.setArguments(jmState,"7");
				fragmentOne.setController(this);
				transaction.add(R.id.main_fragment, fragmentOne);
			} else {
				transaction.show(fragmentOne);
			}
			break;
		case 1:
			if (fragmentTwo == null) {
				fragmentTwo = new ApplyMultipleFragmentTwo();
				fragmentTwo.setParams(this, jmState, userIdMsg);
				transaction.add(R.id.main_fragment, fragmentTwo);
			} else {
				transaction.show(fragmentTwo);
				// Only steps Two, Five and Seven get an extra call when re-shown (fillGasName,
				// refreshView, fillData); a step being added for the first time gets no such call.
				fragmentTwo.fillGasName();
			}
			break;
		case 2:
			if (fragmentThree == null) {
				fragmentThree = new ApplyMultipleFragmentThree();
				fragmentThree.setParams(this, jmState, userIdMsg);
				transaction.add(R.id.main_fragment, fragmentThree);
			} else {
				transaction.show(fragmentThree);
			}
			break;
		case 3:
			if (fragmentFore == null) {
				fragmentFore = new ApplyMultipleFragmentFore();
				fragmentFore.setDependencies(ApplyJMMultipleActivity.this, jmState);
				transaction.add(R.id.main_fragment, fragmentFore);
			} else {
				transaction.show(fragmentFore);
			}
			break;
		case 4:
			if (fragmentFive == null) {
				fragmentFive = new ApplyMultipleFragmentFive();
				fragmentFive.setFlowData(this, jmState);
				transaction.add(R.id.main_fragment, fragmentFive);
			} else {
				transaction.show(fragmentFive);
				fragmentFive.refreshView();
			}
			break;
		case 5:
			if (fragmentSix == null) {
				fragmentSix = new ApplyMultipleFragmentSix();
				fragmentSix.setDependencies(this, jmState);
				transaction.add(R.id.main_fragment, fragmentSix);
			} else {
				transaction.show(fragmentSix);
			}
			break;
		case 6:
			if (fragmentSeven == null) {
				fragmentSeven = new ApplyMultipleFragmentSeven();
				fragmentSeven.setStateBeen(jmState);
				transaction.add(R.id.main_fragment, fragmentSeven);
			} else {
				transaction.show(fragmentSeven);
				fragmentSeven.fillData();
			}
			break;
		}
		// commitAllowingStateLoss lets this run even after the activity state has been saved, for
		// example on a path reached from onActivityResult, at the cost that the change may not
		// survive a restore.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 隐藏所有的Fragment
	 * 
	 */
	private void hideAllFragments(FragmentTransaction transaction) {
		// Only instances that already exist are hidden; a null field means that step was never
		// added.
		if (fragmentOne != null) {
			transaction.hide(fragmentOne);
		}
		if (fragmentTwo != null) {
			transaction.hide(fragmentTwo);
		}
		if (fragmentThree != null) {
			transaction.hide(fragmentThree);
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
		if (fragmentSeven != null) {
			transaction.hide(fragmentSeven);
		}
	}

	/**
	 * 菜单更新
	 *
	 */
	private void updateCheckBoxes(int index) {
		// For index n from 0 to 4, the first n+1 boxes are checked; for example, index 2 checks
		// One, Two and Three. Index 5 matches no branch, so the boxes keep their previous state,
		// and at index 6 the whole row is hidden.
		if (index == 0) {
			setCheckBoxes(true, false, false, false, false);
		} else if (index == 1) {
			setCheckBoxes(true, true, false, false, false);
		} else if (index == 2) {
			setCheckBoxes(true, true, true, false, false);
		} else if (index == 3) {
			setCheckBoxes(true, true, true, true, false);
		} else if (index == 4) {
			setCheckBoxes(true, true, true, true, true);
		} 
		if (index == 6) {
			mLayout_Check.setVisibility(View.GONE);
		} else {
			mLayout_Check.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 在这里执行选中操作
	 * 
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
	 * Stores the index before showing the step so that a later goBack works from the new step.
	 */
	@Override
	public void onIndexSelected(int index) {
		currentIndex = index;
		hindInput();
		showFragment(index);
	}

	/**
	 * Non-OK results are ignored. Request code 1 reaches fragmentFive with a null Uri, and code 2
	 * with the Uri from the result intent. Nothing is forwarded if step Five was never created.
	 */
	@Override
	protected void onActivityResult(int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				if (fragmentFive != null)
					fragmentFive.onPhotoResult(requestCode, null);
				break;
			case 2:
				if (fragmentFive != null)
					fragmentFive.onPhotoResult(requestCode, data.getData());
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
		// Only the title bar's left image is given this listener in innitView; it acts like the
		// back key.
		switch (v.getId()) {
		case R.id.topbar_back_btn:
			goBack();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When isProcessKilled() is true, layout, binding and innitView are all skipped.
		if (isProcessKilled()) return;
		setContentView(R.layout.app_reg_main);
		ButterKnife.bind(this);
		innitView();
	}

	@Override
	protected void onDestroy() {
		// Drops the step references so the destroyed activity no longer points to its fragments.
		fragmentOne = null;
		fragmentTwo = null;
		fragmentThree = null;
		fragmentFore = null;
		fragmentFive = null;
		fragmentSix = null;
		fragmentSeven = null;
		super.onDestroy();
	}

	/**
	 * 点击返回键
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key is consumed here so it moves one step back through the wizard instead of
		// closing the activity directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first, which is how step 0 first appears.
		onIndexSelected(currentIndex);
	}

	/**
	 * 返回上一步
	 * 
	 */
	public void goBack() {
		// Each step returns to the one before it, and step 0 closes the activity.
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
			// From step 6, a people count below 7 returns to step 4 and skips 5; for example, a
			// count of 3 goes to 4, and 7 goes to 5.
			if (jmState.getmPeopleNum() < 7)
				onIndexSelected(4);
			else
				onIndexSelected(5);
		} else if (currentIndex == 7) {
			onIndexSelected(6);
		} else if (currentIndex == 8) {
			onIndexSelected(7);
		}
	}
}
