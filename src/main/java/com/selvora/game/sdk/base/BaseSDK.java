/*
 * Serves as the shared base of the SDK: once init has stored a presenter and connector, it builds
 * the default UI, registers its action listener and loads an optional extension component that
 * many later steps defer to. UI actions arrive as integer codes through baseActionListener, which
 * hands each one to the base handler, then the payment handler, then the extension. Results go
 * back to the requesting container through notifyDataChanged and, for payments, to the game
 * through notifyPayResultCallback. Login completion passes through onLogged, which may first fetch
 * user status; that status later feeds the unread-message count and the unreceived-gift list.
 * Subclasses change behaviour by overriding the protected hooks, most of which do nothing here,
 * and most methods need init to have run first because they use iPresenter, iConnector or the UI
 * it creates.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvora.common.CommonUtils;
import com.selvora.common.Log;
import com.selvora.common.StringUtils;
import com.selvora.game.sdk.SDKOrderParams;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJSDKParams;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.impl.YJDefaultUI;
import com.selvora.game.sdk.net.DefaultCallback;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.AlreadyReadResultBean;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.FloatWinInfoData;
import com.selvora.game.sdk.net.model.MessageInfo;
import com.selvora.game.sdk.net.model.RealNameVerifiedResultBean;
import com.selvora.game.sdk.net.model.RechargeWebJavaBean;
import com.selvora.game.sdk.net.model.UserStatusData;
import com.selvora.game.sdk.net.utils.DateTool;
import com.selvora.mobile.ActionContainerSet;
import com.selvora.mobile.YJAntiAddictionOperator;
import com.selvora.mobile.activity.YJWebReActivity;
import com.selvora.mobile.floatView.IMenu;
import com.selvora.mobile.fragment.YJExitDialogFragment;
import com.selvora.mobile.fragment.YJOnlineServiceDialogFragment;
import com.selvora.mobile.utils.PermissionHelper;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.utils.YJSharePreferences;
import com.selvora.mobile.web.activity.H5Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the SDK entry points, the activity lifecycle callbacks and the float menu open
 * callback. The constructor is protected so subclasses can extend the class, but getInstance
 * creates a plain BaseSDK.
 */
public class BaseSDK implements ISDK,
    IActivityListener, IMenu.OnMenuOpenListener {

  /**
   * Holds the object that getInstance returns. It is always a BaseSDK and never a subclass,
   * because getInstance calls this class's own constructor.
   */
  private static BaseSDK instance;
  protected IPresenter iPresenter;
  protected IConnector iConnector;
  /**
   * Set once init has run. A second init call only logs and returns, so the presenter, connector,
   * UI and extension from the first call stay in place.
   */
  private boolean isInit = false;
  /**
   * Default UI built in init. getOwnerUI returns it unless a subclass overrides that method.
   */
  private IYJDefaultUI mUi;

  /**
   * Set by switchAccount and read once by logoutResultCallback, which then reports code 10 instead
   * of 0 and clears the flag.
   */
  private boolean switchAccount = false;
  /**
   * Extension taken from ExtensionComponentQueue in init, or null when none is returned. When it
   * is null, payment type, description and icon fall back to 0 and empty strings, and both pay and
   * login finish proceed without waiting on it.
   */
  protected IExtensionComponent sdkExtension;
  /**
   * Game callback taken from the presenter in init. When it is null, pay and logout results are
   * not reported to the game, and exit ends the app through CommonUtils instead.
   */
  protected YJAPI.SDKCallBack sdkCallBack;
  /**
   * Pay type of the latest order-state query (10, 11 or 0) or platform payment (the payType
   * argument). This class only writes it, so it is there for subclasses to read.
   */
  protected int lastPayType;
  /**
   * Created afresh by each antiAddictionInterrupt call, replacing any earlier one. It is null
   * until then, which is why the tip, time, resume and reset paths check it first.
   */
  private YJAntiAddictionOperator antiAddictionOperator;
  /**
   * Status from the last successful getUserStatus reply in onLogged. It holds the unread message
   * count and the unreceived-gift list, and stays unchanged if that call was skipped or failed.
   */
  private UserStatusData userStatusData;

  protected BaseSDK() {}

  static BaseSDK getInstance() {
    if (instance == null) {
      instance = new BaseSDK();
    }
    return instance;
  }

  /**
   * Order matters here. Presenter and connector are stored before the UI and ActionBroadcast are
   * created because both read from the presenter. isInit is set before onPostInit, so subclass
   * hooks already see the SDK as initialised. The extension is loaded last, after any subclass
   * listener is registered, and receives the shared action listener set and the owner UI.
   */
  @Override
  public final void init(IPresenter presenter, IConnector connector) {
    if (isInit) {
      Log.d("sdk was init");
      return;
    }
    iPresenter = presenter;
    iConnector = connector;
    mUi = new YJDefaultUI(iPresenter);
    mUi.addActionListener("BaseActionListener", baseActionListener);
    // Registers the broadcast keyed by the game id. sendActionResponse sends through it, and
    // onDestroy unregisters it.
    ActionBroadcast.create(getMainActivity(), iPresenter.getGameId());

    YJSDKParams params = iPresenter.getSDKConfig();
    isInit = true;
    sdkCallBack = iPresenter.getSDKCallBack();
    onPostInit(params);
    // A subclass may return an extra listener. It is registered under the subclass simple name
    // plus a fixed suffix, so it does not replace the base listener.
    IActionListener actionListener = appendActionListener();
    if (actionListener != null) {
      getOwnerUI().addActionListener(getClass().getSimpleName() + "AppendActionListener",
          actionListener);
    }

    sdkExtension = ExtensionComponentQueue
        .init(getMainActivity().getApplicationContext());
    if (sdkExtension != null) {
      sdkExtension.init(iPresenter, this);

      sdkExtension.setActionListener(ActionListenerSet.get());
      sdkExtension.setSDKUI(getOwnerUI());
    }
  }

  /**
   * Hook for subclasses, run after the core fields are set and before the extension is loaded.
   * init ignores the returned value.
   */
  protected boolean onPostInit(YJSDKParams params) {
    return true;
  }

  protected IUI getOwnerUI() {
    return mUi;
  }

  /**
   * Prefers the owner UI and falls back to the default UI when a subclass returns null from
   * getOwnerUI.
   */
  IUI getUI() {
    IUI iui = getOwnerUI();
    if (getOwnerUI() == null) {
      iui = mUi;
    }
    return iui;
  }

  protected IActionListener appendActionListener() {
    return null;
  }

  /**
   * Queries real-name status for the current token's username, and only ret 1 counts as verified.
   * Any other reply, including null, reports false to onRealNameStateResult, after showing the
   * server message when one is present. The callback first dismisses any progress the caller
   * showed.
   */
  protected final void checkRealNameState() {
    iConnector.getRealNameVerifiedState(iPresenter.getToken().getUsername(),
        new RequestCallback<RealNameVerifiedResultBean>() {
          @Override
          public void onRequestFinished(String tag, RealNameVerifiedResultBean data) {
            getUI().dismissProgress();

            if (data != null && data.ret == 1) {
              onRealNameStateResult(true, data);
            } else {
              if (data != null && data.ret != 1 && !TextUtils.isEmpty(data.msg)) {
                getOwnerUI().showToast(getMainActivity(), data.msg);
              }
              onRealNameStateResult(false, data);
            }
          }
        });
  }

  protected void onRealNameStateResult(boolean result, RealNameVerifiedResultBean data) {
  }

  /**
   * Acts only for login type 2 when the activity is an H5Activity: it dismisses progress and loads
   * the presenter's H5 URL into that activity. In every other case the base login does nothing.
   */
  @Override
  public void login(Activity context) {
    if (iPresenter.getLoginType() == 2
        && context instanceof H5Activity) {
      getUI().dismissProgress();

      Log.d("login H5SDK");
      String url = iPresenter.getH5WebUrl();
      Log.d(url);
      H5Activity h5Activity = (H5Activity) context;
      h5Activity.loadUrl(url);
    }
  }

  /**
   * birthdayStr is parsed as a number with 0 as the fallback, so a birth year 16 below the current
   * year gives 16. An empty or unparsable value gives the current year itself as the age. A new
   * operator is built, wired to onPostAntiAddictionInterrupt, and started with that age.
   */
  protected final void antiAddictionInterrupt(String username, String birthdayStr, String info) {
    // age derived from the year of birth
    int year = DateTool.getYear() - StringUtils.string2Num(birthdayStr, 0).intValue();
    antiAddictionOperator = new YJAntiAddictionOperator(iPresenter, iConnector, getUI());
    antiAddictionOperator.setActivity(getMainActivity());
    antiAddictionOperator
        .setAntiAddictionCallback(
            new YJAntiAddictionOperator.AntiAddictionCallback() {

              @Override
              public void onAntiAddictionResult(boolean ret, int code, String info) {
                onPostAntiAddictionInterrupt(ret, code, info);
              }
            });
    antiAddictionOperator.start(username, year, info);
  }

  protected void onPostAntiAddictionInterrupt(boolean ret, int code, String info) {
  }

  /**
   * Does nothing until antiAddictionInterrupt has created an operator.
   */
  protected void showTimeLimitTips(Activity context) {
    if (antiAddictionOperator != null) {
      antiAddictionOperator.showTips(context);
      antiAddictionOperator.isShowTimeTips();
    }
  }

  protected boolean isShowTimeLimitTips() {
    return antiAddictionOperator != null && antiAddictionOperator.isShowTimeTips();
  }

  /**
   * Sets the flag before switching, so the logout result that follows is reported with code 10.
   */
  @Override
  public void switchAccount(Activity activity) {
    switchAccount = true;
    switchUser(activity);
  }

  /**
   * Runs logout and then login on the same activity. The base logout does nothing, so a subclass's
   * logout override decides what is torn down first.
   */
  protected void switchUser(Activity activity) {
    logout(activity);
    login(activity);
  }

  @Override
  public void logout(Activity activity) {
    //do nothing
  }

  /**
   * Passes the WeChat official-account name and quit image to the exit dialog, or nulls when no
   * config exists. On confirmation it runs the exit hook, clears the presenter with false, and
   * then ends the app.
   */
  @Override
  public void exit(Activity activity) {
    Bundle bundle = new Bundle();
    FloatWinInfoData.WxConfig wxConfig = getWxConfig();
    bundle.putString("wx_gzh_name", wxConfig == null ? null : wxConfig.wechatName);
    bundle.putString("wxgzh_quit_img", wxConfig == null ? null : wxConfig.quitImage);
    mUi.showExitDialog(activity, bundle, new YJExitDialogFragment.OnExitListener() {

      @Override
      public void exitSuccess(int ret) {
        Log.d("exit YJSDK");
        exitResultCallback();
        iPresenter.clear(false);
        if (sdkCallBack != null) {
          sdkCallBack.onExit();
          // The process is killed right after onExit returns, so anything the game must finish has
          // to happen inside that callback.
          android.os.Process.killProcess(android.os.Process.myPid());
        } else {
          CommonUtils.exitApp(activity);
        }
      }
    });
  }

  protected void exitResultCallback() {
  }

  /**
   * Returns null when either the float window info or its wxConfig is missing, so callers only
   * need one null check.
   */
  protected final FloatWinInfoData.WxConfig getWxConfig() {
    return iPresenter.getFloatWinInfo() != null
        && iPresenter.getFloatWinInfo().wxConfig != null
        ? iPresenter.getFloatWinInfo().wxConfig : null;
  }

  @Override
  public void submitExtraData(Activity activity, YJUserExtraData data) {
    if (sdkExtension != null) {
      sdkExtension.submitUserData(activity, data);
    }
  }

  /**
   * Starts a payment. With an extension, beforePay receives a callback that opens the pay dialog,
   * so the extension controls when, or whether, pay runs. Without an extension the dialog opens at
   * once.
   */
  final void doPay(final Activity activity, final SDKOrderParams orderParams) {
    IExtensionComponent.OnExecuteCallback<Void> callback =
        new IExtensionComponent.OnExecuteCallback<Void>() {
      @Override
      public Void onCallback() {
        Log.w("now start pay");
        pay(activity, orderParams);
        return null;
      }
    };
    if (sdkExtension != null) {
      sdkExtension.beforePay(activity, orderParams, callback);
    } else {
      callback.onCallback();
    }
  }

  /**
   * Posts to the activity's UI thread, so the dialog is created there whatever thread calls pay.
   * The dialog shows the extension's payment type, description and icon, or their fallbacks.
   */
  @Override
  public void pay(final Activity activity, final SDKOrderParams orderParams) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        mUi.showPayDialog(activity, orderParams, getPaymentType(), getPaymentDesc(),
            getPaymentIcon());
      }
    });
  }

  /**
   * 0 means the extension gives no payment type. requestOrderState compares this value against 102
   * to decide whether to upload a completed result.
   */
  protected int getPaymentType() {
    return sdkExtension != null ? sdkExtension.getPaymentType()
        : 0;
  }

  protected String getPaymentDesc() {
    return sdkExtension != null ? sdkExtension.getPaymentDesc() : "";
  }

  protected String getPaymentIcon() {
    return sdkExtension != null ? sdkExtension.getPaymentIcon() : "";
  }

  /**
   * Hides the float view, closes every open action container, and clears the anti-addiction
   * operator and the extension. Unlike clearAll, it leaves the presenter alone.
   */
  @Override
  public void reset() {
    getUI().hideFloatView();
    ActionContainerSet.get().closeAll();
    if (antiAddictionOperator != null) {
      antiAddictionOperator.clear();
    }
    if (sdkExtension != null) {
      sdkExtension.clear();
    }
  }

  /**
   * Called from both onPause and onResume, so the operator gets a time update each time the
   * activity leaves or returns to the foreground.
   */
  private void updateOnlineTime() {
    if (antiAddictionOperator != null) {
      antiAddictionOperator.updateTime();
    }
  }

  /**
   * Passes true to the presenter's clear, whereas exit passes false.
   */
  protected final void clearAll() {
    iPresenter.clear(true); // reset
  }

  /**
   * Falls back to the main activity when the container is null or its activity is missing,
   * finishing or destroyed. This gives dialogs, toasts and intents a live activity to use.
   */
  protected final Activity getContainerActivity(IActionContainer container) {
    return container == null || container.getActivity() == null || container.getActivity()
        .isFinishing()
        || container.getActivity().isDestroyed() ? getMainActivity() : container.getActivity();
  }

  /**
   * Forwards to the broadcast registered in init, passing the delay flag through unchanged.
   */
  protected final void sendActionResponse(int actionCode, Object obj, Bundle args,
      boolean delay) {
    ActionBroadcast.getInstance().onActionResponse(actionCode, obj, args, delay);
  }

  /**
   * Every action is offered to all three handlers in turn, and each ignores codes it does not
   * know. For example, 300 passes through handBaseAction with no match, is handled by
   * handlePayAction, and is then still offered to the extension.
   */
  private IActionListener baseActionListener = new IActionListener() {

    @Override
    public void handleAction(int action, IActionContainer container, Bundle args) {
      handBaseAction(action, container, args);
      handlePayAction(action, container, args);
      if (sdkExtension != null) {
        sdkExtension.handleExtensionAction(action, container, args);
      }
    }
  };

  /**
   * 1xx codes open dialogs or request a permission, 204 to 215 fetch data for the container, 304
   * shows the official-account dialog only when a WeChat config exists, and 601 updates a cached
   * value. Any other code is ignored here.
   */
  protected void handBaseAction(int action, IActionContainer container, Bundle args) {
    switch (action) {
      case 111:
        requestPermission(action, container, args);
        break;
      case 116:
        getOwnerUI().showHomeDialog(getContainerActivity(container));
        break;
      case 117:
        getOwnerUI().showMailDialog(getContainerActivity(container));
        break;
      case 118:
        getOwnerUI().showGiftDialog(getContainerActivity(container));
        break;
      case 119:
        getOwnerUI().showCustomerServiceDialog(getContainerActivity(container));
        break;
      case 120:
        // An absent code argument defaults to 0.
        int showDefault = args.getInt("ActionCode.Argument.code", 0);
        getOwnerUI()
            .gotoOnlineCustomerService(getContainerActivity(container), showDefault);
        break;
      case 204:
        requestMessageInfo(action, container, args);
        break;
      case 205:
        updateMsgReadState(action, container, args);
        break;
      case 206:
        requestGiftInfo(action, container, args);
        break;
      case 207:
        getGiftCode(action, container, args);
        break;
      case 215:
        requestCustomerService(action, container, args);
        break;
      case 304:
        if (getWxConfig() != null) {
          getOwnerUI().showWxGzhDialog(getContainerActivity(container), getWxConfig().wechatName,
              getWxConfig().qrcode);
        }
        break;
      case 601:
        dealUpdateCache(action, container, args);
        break;
      default:
        break;
    }
  }

  /**
   * Recomputes the unread count from the full message list before notifying the container, so the
   * count is already current when the container redraws.
   */
  protected void requestMessageInfo(final int action, final IActionContainer container,
      Bundle args) {
    iConnector.getMessageInfo(new RequestCallback<BaseResultBean<List<MessageInfo>>>() {

      @Override
      public void onRequestFinished(String tag, BaseResultBean<List<MessageInfo>> data) {
        updateMSGTipNum(data);
        if (container != null) {
          container.notifyDataChanged(action, data);
        }
      }
    });
  }

  private void updateMsgReadState(final int action, final IActionContainer container, Bundle args) {
    String msgid = args.getString("ActionCode.Argument.msgId");
    iConnector.updateMsgReadState(msgid,
        new RequestCallback<AlreadyReadResultBean>() {

          @Override
          public void onRequestFinished(String tag, AlreadyReadResultBean data) {
            // After a successful mark-as-read (ret 1), the count drops by one but not below zero:
            // 3 becomes 2, and 0 stays 0. The list is not fetched again, and nothing changes when
            // user status was never loaded.
            if (data != null && data.ret == 1 && userStatusData != null) {
              int msgCount = getUnreadMessageCount();
              userStatusData.unreadMsg = msgCount == 0 ? 0 : msgCount - 1;
              onMsgReadStateChanged();
            }
            // The container is notified whatever the outcome, including a null reply.
            if (container != null) {
              container.notifyDataChanged(action, data);
            }
          }
        });
  }

  protected void onMsgReadStateChanged() {
  }

  /**
   * The raw reply goes to the container unchanged. With a null container the result is dropped.
   */
  private void requestGiftInfo(final int action, final IActionContainer container, Bundle args) {
    iConnector.getGiftInfo(new RequestCallback() {
      @Override
      public void onRequestFinished(String tag, Object data) {
        if (container != null) {
          container.notifyDataChanged(action, data);
        }
      }
    });
  }

  private void getGiftCode(final int action, final IActionContainer container, Bundle args) {
    // The gift id is read from the giftCode argument key and sent as is.
    String giftId = args.getString("ActionCode.Argument.giftCode");
    iConnector.getGiftCode(giftId, new RequestCallback() {
      @Override
      public void onRequestFinished(String tag, Object data) {
        if (container != null) {
          container.notifyDataChanged(action, data);
        }
      }
    });
  }

  private void requestCustomerService(final int action, final IActionContainer container,
      Bundle args) {
    // Role name, role id and server id stay empty strings when no user extra data has been
    // submitted yet.
    String roleName = "", roleID = "", serverID = "";
    if (YJState.get().getUserExtraData() != null) {
      roleName = YJState.get().getUserExtraData().getRoleName();
      roleID = YJState.get().getUserExtraData().getRoleID();
      serverID = YJState.get().getUserExtraData().getServerID();
    }

    // Progress is shown against a live activity and dismissed in the callback before the container
    // is notified.
    getUI().showProgress(getContainerActivity(container), "正在获取...");
    iConnector.getCustomerServiceContact(getContainerActivity(container),
        iPresenter.getToken().getUsername(), roleID, roleName, serverID,
        new RequestCallback() {

          @Override
          public void onRequestFinished(String tag,
              Object data) {
            getUI().dismissProgress();

            if (container != null) {
              container.notifyDataChanged(action, data);
            }
          }
        });
  }

  /**
   * Replies to the container with the key when the permission is already held or is later granted,
   * and with an empty string when it is denied. Nothing happens when the permission name or the
   * container is null.
   */
  private void requestPermission(final int action, final IActionContainer container, Bundle args) {
    String key = args.getString("ActionCode.Argument.permissionKey");
    String permission = args.getString("ActionCode.Argument.permissionName");
    if (permission != null && container != null) {
      if (iPresenter.hasPermission(permission)) {
        container.notifyDataChanged(action, key);
      } else {
        iPresenter.requestPermission(getContainerActivity(container), key,
            new PermissionHelper.PermissionGrantedCallback() {

              @Override
              public void onPermissionGranted(String key, String... permission) {
                container.notifyDataChanged(action, key);
              }
            }, new PermissionHelper.PermissionDeniedCallback() {

              @Override
              public boolean onPermissionDenied(String key, String... permission) {
                container.notifyDataChanged(action, "");
                return true;
              }
            }, permission);
      }
    }
  }

  /**
   * Only the lastGift cache name is handled: it stores the float window's lastGiftId for the
   * current user name. Other names, or missing float info, do nothing.
   */
  protected void dealUpdateCache(int action, IActionContainer container, Bundle args) {
    String name = args.getString("ActionCode.Argument.cacheName");
    if (name.equals("lastGift") && iPresenter.getFloatWinInfo() != null) {
      YJSharePreferences
          .setLastGiftId(getContainerActivity(container), iPresenter.getUserInfo().getUname(),
              iPresenter.getFloatWinInfo().lastGiftId);
    }
  }

  /**
   * Codes 300, 301 and 302 submit an order and open the returned payment page. 303 checks order
   * state, 401 requests a platform payment through expandPayment, and 403 reports result -152
   * directly with pay type 0 and an empty price.
   */
  private void handlePayAction(int action, final IActionContainer container, Bundle args) {
    if (action == 300
        || action == 301
        || action == 302) {
      String serverId = args.getString("ActionCode.Argument.serverId");
      final String payMoney = args.getString("ActionCode.Argument.payCount");
      final String orderId = args.getString("ActionCode.Argument.order");
      final int payType;

      // 301 gives 11 and 300 gives 10, which match the alipay and weixin values that
      // requestOrderState maps. 302 gives 0.
      if (action == 301) {
        payType = 11;
      } else if (action == 300) {
        payType = 10;
      } else {
        payType = 0;
      }

      RequestCallback<RechargeWebJavaBean> callback =
          new RequestCallback<RechargeWebJavaBean>() {

            @Override
            public void onRequestFinished(String tag, RechargeWebJavaBean data) {
              // The order counts as failed unless the reply exists and has a message, an order id,
              // a non-empty pay URL and ret 1. A failure shows a toast, closes the container,
              // shows any server message and reports -150.
              if (data == null || data.msg == null || data.getOrderid() == null
                  || TextUtils.isEmpty(data.getPay_url()) || data.ret != 1) {
                getOwnerUI()
                    .showToast(getContainerActivity(container), "提交数据失败，请重新下单");
                container.close();
                Log.i(tag + " params null , return");
                if (data != null && !TextUtils.isEmpty(data.msg)) {
                  getOwnerUI().showToast(getContainerActivity(container),
                      data.msg);
                }
                notifyPayResultCallback(-150, payType, payMoney);
                return;
              }

              Intent intent = new Intent(getContainerActivity(container),
                  YJWebReActivity.class);
              intent.putExtra("order_id", orderId);
              intent.putExtra("pay_amount", payMoney);
              intent.putExtra("pay_url", data.getPay_url());
              // The referer extra is only added when the reply supplies one.
              if (!TextUtils.isEmpty(data.getReferer_url())) {
                intent.putExtra("referer", data.getReferer_url());
              }
              // The connector's callback tag selects the bg extra, for example bg is weixin when
              // the tag is uploadsWechatInfo. An unmatched tag adds no bg extra.
              if (tag.equals("uploadsAlipayInfo")) {
                intent.putExtra("bg", "alipay");
              } else if (tag.equals("uploadsWechatInfo")) {
                intent.putExtra("bg", "weixin");
              } else if (tag.equals("uploadsUpmpOrderInfo")) {
                intent.putExtra("bg", "upmp");
              }
              getContainerActivity(container).startActivity(intent);
              // The container closes only after the payment activity has been started.
              container.close();
            }
          };
      // requestPayInfo picks the upload call from the same action code, and the callback above
      // handles whichever one ran.
      requestPayInfo(action, serverId, payMoney, orderId, callback);
    } else if (action == 303) {
      requestOrderState(action, container, args);
    } else if (action == 401) {
      requestPlatformPay(action, container, args);
    } else if (action == 403) {
      notifyPayResultCallback(-152, 0, "");
    }
  }

  private void requestPayInfo(final int action, String serverId, final String payMoney,
      final String orderId,
      RequestCallback<RechargeWebJavaBean> callback) {
    // The token's username is sent as the user id for all three uploads.
    final String uuid = iPresenter.getToken().getUsername();
    // An action outside 300 to 302 sends nothing, so the callback never fires.
    switch (action) {
      case 300:
        iConnector.uploadsWechatPayInfo(serverId, payMoney, uuid, orderId, callback);
        break;
      case 301:
        iConnector.uploadsAlipayInfo(serverId, payMoney, uuid, orderId, callback);
        break;
      case 302:
        iConnector.uploadsUpmpOrderInfo(serverId, payMoney, uuid, orderId, callback);
        break;
    }
  }

  private void requestOrderState(final int action, final IActionContainer container, Bundle args) {
    final String orderId = args.getString("ActionCode.Argument.order");
    final String payType = args.getString("ActionCode.Argument.payType");
    final int type;
    final String payAmount = args.getString("ActionCode.Argument.payCount");

    // weixin maps to 10, alipay to 11 and anything else to 0. The result is stored in lastPayType
    // before the query is sent.
    if (payType.equals("weixin")) {
      type = 10;
    } else if (payType.equals("alipay")) {
      type = 11;
    } else {
      type = 0;
    }
    lastPayType = type;

    iConnector.getOrderPayState(orderId,
        new RequestCallback<String>() {

          @Override
          public void onRequestFinished(String tag,
              String data) {
            if (container != null) {
              container.notifyDataChanged(action, data);
            }
            // The raw reply is given to the container and broadcast through sendActionResponse
            // before it is parsed, so both see it even when parsing fails.
            sendActionResponse(action, data, args, false);
            // An empty reply reports -150 and returns before dispatchPayResultData, so the
            // extension is not told about it.
            if (TextUtils.isEmpty(data)) {
              notifyPayResultCallback(-150, type, payAmount);
              return;
            }
            BaseResultBean node = Utils
                .fromJson(data, BaseResultBean.class);

            // ret 1 with state 1 reports -153. ret 1 with any other state reports -152 and shows
            // the server message. Any other ret, or JSON that does not parse, reports -150.
            if (node != null && node.ret == 1) {
              Log.d("pay state == " + node.state);
              if (node.state == 1) {
                Log.d("pay completed");
                // When the extension's payment type is 102, a completed order is also uploaded
                // with mode 102 and the original payType string.
                if (getPaymentType() == 102) {
                  uploadPayResultData(orderId, payType,
                      102);
                }
                notifyPayResultCallback(-153, type, payAmount);
              } else {
                notifyPayResultCallback(-152, type, payAmount);
                getOwnerUI().showToast(getContainerActivity(container),
                    node.msg);
              }
            } else {
              notifyPayResultCallback(-150, type, payAmount);
              if (node != null) {
                getOwnerUI().showToast(getContainerActivity(container),
                    node.msg);
              }
            }
            // The extension sees success only for ret 1 with state 1, and node may be null here.
            dispatchPayResultData(container, type,
                node != null && node.ret == 1 && node.state == 1, node);
          }
        });
  }

  private void requestPlatformPay(final int action, final IActionContainer container, Bundle args) {
    String serverId = args.getString("ActionCode.Argument.serverId");
    final String payMoney = args.getString("ActionCode.Argument.payCount");
    final String orderId = args.getString("ActionCode.Argument.order");
    String ext = args.getString("ActionCode.Argument.ext");
    String roleId = args.getString("ActionCode.Argument.roleId");
    final int payType = args.getInt("ActionCode.Argument.payType");
    lastPayType = payType;

    // Error tips are suppressed for this request, and the result is reported through the callback
    // below instead.
    iConnector
        .expandPayment(payType, serverId, payMoney, orderId, ext, roleId,
            new DefaultCallback<BaseResultBean<String>>() {

              @Override
              public boolean isShowErrorTip() {
                return false;
              }

              @Override
              public void onResult(String tag, BaseResultBean<String> data) {
                boolean ret = false;
                if (data != null) {
                  if (data.ret == 1) {
                    ret = true;
                    // For pay type 101, ret 1 alone is not enough: data must parse to 1. A data
                    // value of "1" succeeds, while "0" leaves ret false and reports no result code
                    // at all.
                    if (payType == 101) {
                      ret = data.data != null && Integer.parseInt(data.data) == 1;
                    }
                    if (ret) {
                      notifyPayResultCallback(-153,
                          payType, payMoney);
                      // The container is closed only on success; on failure it stays open.
                      if (container != null) {
                        container.close();
                      }
                    }
                  } else {
                    notifyPayResultCallback(-150,
                        payType, payMoney);
                  }
                } else {
                  notifyPayResultCallback(-150,
                      payType, payMoney);
                }

                // The server message is shown when the payment succeeded, or when the extension
                // did not take the result and a reply exists.
                boolean rtn = dispatchPayResultData(container, payType, ret, data);
                if ((!rtn && data != null) || ret) {
                  getOwnerUI().showToast(getContainerActivity(container),
                      data.msg);
                }
              }
            });
  }

  /**
   * Sends the result to the server and ignores the reply.
   */
  protected void uploadPayResultData(String orderId, String payType, int payMode) {
    iConnector.uploadPayData(orderId, payType, payMode, new RequestCallback() {
      @Override
      public void onRequestFinished(String tag, Object data) {
        //do nothing
      }
    });
  }

  /**
   * Code 10 marks a logout that follows switchAccount, and 0 marks any other. The flag is cleared
   * here, so only the first logout result after a switch carries 10.
   */
  protected void logoutResultCallback() {
    int code = 0;
    if (switchAccount) {
      code = 10;
      this.switchAccount = false;
    }
    if (sdkCallBack != null) {
      sdkCallBack.onLogoutResult(code);
    }
  }

  /**
   * Only entries whose getRead() is 0 are counted. A null result or one without data leaves the
   * list empty, so the count becomes 0. onMsgReadStateChanged fires in every case.
   */
  private void updateMSGTipNum(BaseResultBean<List<MessageInfo>> data) {
    final List<MessageInfo> unread = new ArrayList<>();
    if (data != null && data.data != null) {
      for (MessageInfo mi : data.data) {
        if (mi.getRead() == 0) {
          unread.add(mi);
        }
      }
    }
    // The count is only stored when user status was loaded at login, but the hook still runs
    // without it.
    if (userStatusData != null) {
      userStatusData.unreadMsg = unread.size();
    }
    onMsgReadStateChanged();
  }

  /**
   * Hook run after the game callback for every reported pay result. The base version does nothing.
   */
  protected void payResultCallback(int resultCode, int payType, String payPrice) {
  }

  /**
   * The game callback receives only the result code. The pay type and price reach the subclass
   * hook alone.
   */
  protected final void notifyPayResultCallback(int resultCode, int payType, String payPrice) {
    if (sdkCallBack != null) {
      sdkCallBack.onPayResult(resultCode);
    }
    payResultCallback(resultCode, payType, payPrice);
  }

  /**
   * Returns false when there is no extension or when the extension does not take the result.
   * requestPlatformPay uses this to decide whether to show a toast.
   */
  protected boolean dispatchPayResultData(IActionContainer container, int payType, boolean ret,
      BaseResultBean result) {
    return sdkExtension != null && sdkExtension
        .onPayResult(container, payType, ret, result);
  }

  /**
   * User status is fetched first when a subclass asks for it or the game data enables nppaVerify.
   * Otherwise the finish step runs at once. Either way the result reaches onLoginResult through
   * dispatchLoginFinished, after the status reply when one was requested.
   */
  final void onLogged(final boolean isSuccess) {
    IExtensionComponent.OnExecuteCallback<Void> callback =
        new IExtensionComponent.OnExecuteCallback<Void>() {
      @Override
      public Void onCallback() {
        Log.w("onLoginResult");
        onLoginResult(isSuccess);
        return null;
      }
    };
    if (isReqUserStatus() || (iPresenter.getGameData() != null
        && iPresenter.getGameData().nppaVerify)) {
      getOwnerUI().showProgress(getMainActivity(), "正在请求");
      iConnector.getUserStatus(new DefaultCallback<BaseResultBean<UserStatusData>>() {

        @Override
        public boolean isShowErrorTip() {
          return false;
        }

        @Override
        public void onResult(String tag, BaseResultBean<UserStatusData> data) {
          getOwnerUI().dismissProgress();

          if (data != null && data.ret == 1) {
            userStatusData = data.data;
            // A verified user without an nppaPi value triggers a separate nppa query. Login finish
            // does not wait for that query's reply.
            if (iPresenter.getGameData() != null && iPresenter.getGameData().nppaVerify
                && userStatusData != null && userStatusData.isRealNameVerify
                && TextUtils.isEmpty(userStatusData.nppaPi)) {
              queryNppaRealName();
            }
          }
          // Runs whether or not the status call succeeded, so a failed request only leaves
          // userStatusData as it was.
          dispatchLoginFinished(isSuccess, callback);
        }
      });
    } else {
      dispatchLoginFinished(isSuccess, callback);
    }
  }

  /**
   * A reply with ret other than 1 clears the verified flag and the stored birth year. A null reply
   * changes nothing.
   */
  private void queryNppaRealName() {
    iConnector.nppaRealNameQuery(new RequestCallback<BaseResultBean>() {
      @Override
      public void onRequestFinished(String tag, BaseResultBean result) {
        if (result != null && result.ret != 1) {
          Log.d("reset realname");
          if (userStatusData != null) {
            userStatusData.isRealNameVerify = false;
          }
          iPresenter.getUserInfo().setYearOfBirth("");
        }
      }
    });
  }

  /**
   * With an extension, the extension receives the callback and controls when onLoginResult runs.
   * Without one, the callback runs now, or onLoginResult is called directly when the callback is
   * null.
   */
  private void dispatchLoginFinished(final boolean isSuccess,
      IExtensionComponent.OnExecuteCallback<Void> onExecuteCallback) {
    if (sdkExtension != null) {
      sdkExtension.onLoginFinished(isSuccess, onExecuteCallback);
    } else {
      if (onExecuteCallback != null) {
        onExecuteCallback.onCallback();
      } else {
        onLoginResult(isSuccess);
      }
    }
  }

  /**
   * Subclasses return true to fetch user status on every login.
   */
  protected boolean isReqUserStatus() {
    return false;
  }

  protected void onLoginResult(boolean isSuccess) {
  }

  /**
   * Returns 0 when no user status has been loaded.
   */
  protected final int getUnreadMessageCount() {
    return userStatusData == null ? 0 : userStatusData.unreadMsg;
  }

  /**
   * Returns null, not an empty list, when no user status has been loaded.
   */
  protected final List<Integer> getUnreceivedGift() {
    return userStatusData == null ? null : userStatusData.unreceivedGift;
  }

  /**
   * Read from YJState on every call rather than kept in a field.
   */
  protected final Activity getMainActivity() {
    return YJState.get().getMainActivity();
  }

  @Override
  public void onCreate(Activity activity) {
    // Uses the same float view arguments as onResume.
    getUI().changeFloatViewState(false, 10017);
    if (sdkExtension != null) {
      sdkExtension.onActivityCreated(activity);
    }
  }

  @Override
  public void onStart(Activity activity) {
    if (sdkExtension != null) {
      sdkExtension.onActivityStarted(activity);
    }
  }

  @Override
  public void onRestart(Activity activity) {
    //do nothing
  }

  @Override
  public void onPause(Activity activity) {
    getUI().changeFloatViewState(false, 10002);
    // Together with the update in onResume, this lets the operator measure time spent away from
    // the activity.
    updateOnlineTime();
  }

  @Override
  public void onResume(Activity activity) {
    getUI().changeFloatViewState(false, 10017);
    updateOnlineTime();
    // The operator resumes before the extension hears of the resume.
    if (antiAddictionOperator != null) {
      antiAddictionOperator.resume(activity);
    }
    if (sdkExtension != null) {
      sdkExtension.onActivityResumed(activity);
    }
  }

  @Override
  public void onNewIntent(Activity activity, Intent intent) {
    if (sdkExtension != null) {
      sdkExtension.onActivityNewIntent(activity, intent);
    }
  }

  @Override
  public void onBackPressed(Activity activity) {
    //do nothing
  }

  @Override
  public void onStop(Activity activity) {
    if (sdkExtension != null) {
      sdkExtension.onActivityStopped(activity);
    }
  }

  @Override
  public void onDestroy(Activity activity) {
    // Unregisters the receiver created in init before the extension is told the activity is being
    // destroyed.
    ActionBroadcast.getInstance().unregisterReceiver();
    if (sdkExtension != null) {
      sdkExtension.onActivityDestroyed(activity);
    }
  }

  @Override
  public void handleIntent(Activity activity) {
  }

  @Override
  public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    //do nothing
  }

  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    // Only the online service dialog, looked up in the container set by its class name, receives
    // activity results. Nothing happens when it is absent.
    YJOnlineServiceDialogFragment action =
        (YJOnlineServiceDialogFragment) ActionContainerSet
            .get().take(YJOnlineServiceDialogFragment.class.getName());

    if (action != null) {
      action.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
      int[] grantResults) {
    //do nothing
  }

  @Override
  public void onMenuOpen(IMenu iMenu) {
    // Forwards only when the extension, its menu view and that view's listener all exist.
    if (sdkExtension != null && sdkExtension.getFloatWinMenuView() != null
        && sdkExtension.getFloatWinMenuView().getFloatViewMenuOpenListener() != null) {
      sdkExtension.getFloatWinMenuView().getFloatViewMenuOpenListener().onMenuOpen(iMenu);
    }
  }

  protected Bundle getFloatViewExtra() {
    // Adds the float window info to the presenter's extra bundle, and the extension's menu view
    // may then return a different bundle to use instead.
    Bundle bundle = iPresenter.getExtra();
    bundle.putSerializable("floatWinInfo",
        iPresenter.getFloatWinInfo());
    if (sdkExtension != null && sdkExtension.getFloatWinMenuView() != null) {
      bundle = sdkExtension.getFloatWinMenuView().putFloatViewExtra(bundle);
    }
    return bundle;
  }

  @Override
  public void onSaveInstanceState(Activity activity, Bundle outState) {
    //do nothing
  }
}
