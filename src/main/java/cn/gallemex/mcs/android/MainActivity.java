/*
 * Runs the app's main tab screen. MyTabWidget calls showTab, which hides every fragment already
 * created and then shows or lazily adds the one for the chosen index in one transaction. Index 2
 * opens a mini-program dialog instead, and index 3 requires a logged-in user and otherwise shows a
 * login prompt. onCreate records the screen size, starts an update check and a notice query, and
 * both report back through messageHandler with what 0. tabIndex is kept across instance state and
 * reselected on every resume.
 */
package cn.gallemex.mcs.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.gallemex.mcs.android.activity.BindInfoActivity;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.NoticePublicBeen;
import cn.gallemex.mcs.android.bean.User;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.dialog.ConfirmDialog;
import cn.gallemex.mcs.android.fragment.HomeTFragment;
import cn.gallemex.mcs.android.fragment.PersonTFragment;
import cn.gallemex.mcs.android.fragment.ServiceFragment;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.SPUtils;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.MyTabWidget;

import app.account.AccountRequests;
import app.account.AppUpdater;

import manager.AppContext;

import navigation.ActivityNavigator;
import helper.AppInfo;

import pay.MiniProgramLauncher;

/**
 * 主页界面
 */
public class MainActivity extends BaseTwoActivity implements MyTabWidget.TabListener {
    private MyTabWidget tabWidget;
    /**
     * Index of the tab last handled by showTab. It is saved in onSaveInstanceState and reselected
     * in onResume.
     */
    private int tabIndex=0;
    private HomeTFragment homeFragment;       //首页
    private ServiceFragment serviceFragment; //服务页面
    private PersonTFragment personFragment;  //个人中心。
    private FragmentManager fragmentManager;
    private AccountRequests noticeLoader;
    private AppUpdater updateChecker;
    /**
     * Holds the most recent notice dialog so that its own button can cancel it.
     */
    private ConfirmDialog noticeDialog;
    private ApplicationController app;  //全局 application

    /**
     * Builds a notice dialog from a custom layout with the built-in title hidden. The title
     * TextView is found by the support library's title id, and the message is indented by four tab
     * characters.
     */
    private void showNotice(NoticePublicBeen notice) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View noticeView = inflater.inflate(R.layout.dialog_notice_layout, null);
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
        TextView title = (TextView) noticeView.findViewById(android.support.v4.R.id.title);
        TextView message = (TextView) noticeView.findViewById(R.id.message);
        title.setText(notice.getTitle());
        message.setText("\t\t\t\t"+notice.getMessage());
        builder.setHideTitle(true);
        builder.setCustomView(noticeView);
        builder.setNegativeButtonResId(R.string.ok1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                noticeDialog.cancel();
            }
        });
        noticeDialog = builder.create();
        noticeDialog.show();
    }

    private void hideFragments(FragmentTransaction transaction) {
    	//将所有fragment进行隐藏，然后根据选择的tab显示其中的某个fragment
		if (homeFragment!=null) {
			transaction.hide(homeFragment);
		}
		if(serviceFragment !=null){
            transaction.hide(serviceFragment);
        }
		if(personFragment !=null){
            transaction.hide(personFragment);
        }
	}

	/**
	 * Must run before showTab or onResume, since both use app, fragmentManager and tabWidget set
	 * here.
	 */
	private void initViews() {
		app = (ApplicationController)getApplication();
		fragmentManager = getSupportFragmentManager();
		//Tab切换
		tabWidget=(MyTabWidget)findViewById(R.id.tabWidget);
		tabWidget.setOnTabSelectedListener(this);
	}

	/**
	 * Called by the home fragment, which receives this activity as its tab listener. Here index is
	 * a service type, not a tab: the method selects tab 1 and then tells the service fragment
	 * which type to show.
	 */
	@Override
	public void onTabSelected(int index, String tabName) {
		tabWidget.selectTab(1);
	    serviceFragment.selectType(index);
	}

	@Override
	public void showTab(int index) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		 //隐藏所有fragment
        hideFragments(transaction);

		// Each fragment is created the first time its tab is chosen and only hidden afterwards, so
		// its state lasts while switching tabs.
		switch (index) {
		case 0:
			//默认显示第一个首页，
				if(homeFragment!=null){
					transaction.show(homeFragment);
				}else{
					homeFragment = new HomeTFragment();
					homeFragment.setTabListener(MainActivity.this); //监听器
					transaction.add(R.id.fl_content, homeFragment);
				}
			break;
		case 1:
			if (serviceFragment!=null) {
				transaction.show(serviceFragment);
			} else {
				serviceFragment = new ServiceFragment();
				serviceFragment.setTopMargin(getStatusBarHeight());

				transaction.add(R.id.fl_content, serviceFragment);
			}
			break;
		// Returns before tabIndex changes and before the commit, so the hides added above are
		// never applied and the current page stays visible.
		case 2:
			MiniProgramLauncher miniProgramLauncher = new MiniProgramLauncher(MainActivity.this);
			miniProgramLauncher.showMiniProgramDialog();
			return;
		case 3:
            // Without a login, only the hides are committed and tabIndex still becomes 3. The
            // prompt's cancel button then selects tab 0.
            if(!app.isLoggedIn()){
                showLoginPrompt("login");
            } else {
				if (personFragment!=null) {
					transaction.show(personFragment);
					// An existing person fragment reloads its data each time this tab is shown.
					personFragment.initData();
				} else {
					personFragment = new PersonTFragment();
					personFragment.setTopInset(getStatusBarHeight());
					transaction.add(R.id.fl_content, personFragment);
				}
            }
			break;
		default:
			break;
		}
		tabIndex=index;
		LogUtils.i("MainActivity","mIndex:"+tabIndex);
		transaction.commitAllowingStateLoss();
	}


    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
		// Only result code 0 (RESULT_CANCELED) together with request code 151515 makes the helper
		// request permissions again; other results only reach super.
		if(resultCode == 0) {
			if( requestCode == 151515) {
				LogUtils.i("kds",""+ requestCode);
				if (mPermissionHelper != null) {
					mPermissionHelper.requestPermissionsFromResult();
				}
			}
		}
    }
    
    /**
     * 双击退出事件
     */
    private long lastBackPressTime = 0;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		LogUtils.i("MainActivity","按下了onBackPressed()");

	}

	 /**
	 * Messagehandle消息事件的处理，可以在其他地方使用
	 *
	 * */
	public Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what 0 is handled. With arg1 1, obj carries a NoticePublicBeen to show; any
			// other arg1 asks the update checker to prompt. Other what values are ignored.
			switch (msg.what) {
				case 0:
					if (msg.arg1 == 1) {  //公告的处理
						// A notice that arrives after this screen has closed is not shown.
						if (isFinishing() || isDestroyed()) {
							break;
						}
						NoticePublicBeen been = (NoticePublicBeen) msg.obj;
						showNotice(been);
					} else { //更新的处理
						if (updateChecker != null) {
							// Returns the existing helper, or creates one with a null listener if
							// none exists yet.
							updateChecker.promptUpdate(getmPermissionHelper(null));
						}
					}
                    break;
                default:
                    break;
            }
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		LogUtils.i("kds","MainActivity.onCreate()");
        setContentView(R.layout.activity_main1);
		// The screen size in pixels is stored in shared Constant fields for use elsewhere.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Constant.screenWidth = dm.widthPixels;
		Constant.screenHeight = dm.heightPixels;

        initViews();
        // Called while updateChecker is still null, so this call creates the checker and fetches
        // version info.
        checkUpdate();   //检查是否有升级
		//获取公告的实现
        noticeLoader = new AccountRequests(app,messageHandler,1);
        // The notice query is given messageHandler, so its result arrives as a message handled
        // above.
        noticeLoader.queryNotice();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Once the checker is cleared, a later update message is skipped by the null check in the
		// handler.
		updateChecker = null;
        LogUtils.i("MainActivity","执行Mainactivity ......onDestroy().");

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: with lastBackPressTime at 0, a press at 10000 ms differs by more than 2000,
			// so it shows the hint, stores 10000 and consumes the key. A second press at 11500
			// differs by 1500, so exitApp runs and the key then passes to super.
			long currentTime = System.currentTimeMillis();
            if ((currentTime - lastBackPressTime) > 2000L) {
                ToastUtils.showShortText(this, "再按一次退出");
                lastBackPressTime = currentTime;
                return true;
            }
            AppContext.getInstance().exitApp(app);
		}
		return super.onKeyUp(keyCode, event);
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int restartKey = intent.getIntExtra("restart_key",0);
        // Only restart_key 1500 triggers the exit call; a missing extra reads as 0 and is ignored.
        if (restartKey == 1500) {
			LogUtils.i("kds","onNewIntent");
            AppContext.getInstance().exit(1528);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the index that onSaveInstanceState stored under "index"; onResume, which runs
        // later, reselects it.
        tabIndex = savedInstanceState.getInt("index");
    }

	@Override
	protected void onResume() {
		super.onResume();
		// The user is reloaded from the stored "user" object only when the application has none in
		// memory. If nothing is stored, it stays null.
		if (app.user==null) {
            LogUtils.i("MainActivity","执行Mainactivity ......onResume().");
			User user = (User) SPUtils.readObject(this,"user");
			if(user!=null) {
				app.user = user;
			}else{
				app.user = null;
			}
		}
		tabWidget.selectTab(tabIndex);
	}

	@Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("index", tabIndex);
    }

    /**
     * Flag "login" shows a not-logged-in prompt whose positive button opens LoginRegisterActivity.
     * Any other flag shows a prompt to bind a gas account that opens BindInfoActivity. The dialog
     * is not cancelable, so one of its buttons must close it.
     */
    public void showLoginPrompt(String flag) {
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.info));
        if(flag.equals("login")){
            builder.setMessage("您还尚未登录！");
            builder.setPositiveButtonResId(R.string.user_login, loginPromptListener);
        }else{
            builder.setMessage("您还尚未绑定燃气账户");
            builder.setPositiveButtonResId(R.string.goto_bind, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    ActivityNavigator.start(MainActivity.this, BindInfoActivity.class);
                }
            });
        }
        builder.setNegativeButtonResId(R.string.cancel, loginPromptListener);
        builder.setCancelable(false);
        ConfirmDialog promptDialog = builder.create();
        promptDialog.show();
    }

    /**
     * Shared by both prompts. The positive button dismisses and opens the login/register screen,
     * and the negative button dismisses and returns to tab 0.
     */
    private DialogInterface.OnClickListener loginPromptListener = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int id) {
            switch (id) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    ActivityNavigator.start(MainActivity.this, LoginRegisterActivity.class);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    tabWidget.selectTab(0);
                    break;
            }

        }
    };

    /**
     * The first call only creates the checker and fetches. Later calls fetch again only when
     * AppInfo.versionCode is greater than latestVersionCode, for example 5 against 4. They return
     * without fetching for 4 against 5 or for equal values.
     */
    public void checkUpdate() {
		if (updateChecker == null) {
			updateChecker = new AppUpdater(MainActivity.this, messageHandler);
		} else {
			int currentVersion = AppInfo.versionCode;
			int latestVersion = AppInfo.latestVersionCode;
			if (currentVersion <= latestVersion) {
				return;
			}
		}
		updateChecker.fetchVersionInfo();
	}
}
