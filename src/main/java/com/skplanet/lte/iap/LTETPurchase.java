/*
 * Drives a subscription flow for an LTE service product. getInstance stores the activity and
 * product strings, and initialize checks the operator, network and MDN and creates the request
 * client. Each public do method then passes checkReady, encrypts the MDN and IMEI, records a
 * mainStatus step, and either sends a request or shows an agreement dialog. Replies come back
 * through requestHandler, and dialogs are posted through uiHandler. The static activity, the
 * listener and the package-private fields are shared with the click-listener classes, which
 * advance subStatus. finallize releases the client, the dialogs and the statics.
 */
package com.skplanet.lte.iap;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.skplanet.lte.iap.ui.popup.JoinDialog;
import com.skplanet.lte.iap.ui.popup.MessageDialog;
import com.skplanet.lte.iap.util.DeviceInfo;
import com.skplanet.lte.model.ServiceRequest;

public class LTETPurchase {
    /**
     * Static, so ProductClickListener reads it as LTETPurchase.activity; getInstance sets it and
     * finallize sets it back to null.
     */
    static Activity activity = null;
    ServiceApiClient requester = null;
    TelephonyManager telephonyManager = null;
    public static LTETPurchase mInstance = null;
    /**
     * Static and possibly null, so every error report here checks it first.
     */
    static LTETPurchaseCallbackListener listener = null;
    
    String serviceName = null;
    String productCode = null;
    private String companyName = null;
    boolean joinFlag = false;
    boolean createPending = false;
    /**
     * Stays -1 until initialize picks a translucent theme for the popups.
     */
    int themeId = -1;
    /**
     * Starts true, so checkReady does not block on this check if initialize never ran.
     */
    private boolean serviceAvailable = true;
    /**
     * checkReady reports 1001 for any nonzero value.
     */
    int serviceState = 0;
    
    /**
     * Current step: 1 search, 2 search with join, 5 create, 6 extended create dialog, 7 agreement
     * dialog, 10 product lookup, and 0 after resetStatus; doResumeScreen reads it.
     */
    int mainStatus = 0;
    /**
     * Sub-step within mainStatus; ProductClickListener sets 3 when it sends the create request.
     */
    int subStatus = 0;
    
    MessageDialog messageDialog = null;
    private JoinDialog agreementDialog = null;
    /**
     * Shown by doResumeScreen when mainStatus is 6 and subStatus is 14.
     */
    String pendingMessage = null;
    
    /**
     * Field names and listener class names do not line up, so each listener's job comes from its
     * class, not its field; joinListener is the positive button of the extended create dialog.
     */
    private View.OnClickListener joinListener = new ProductClickListener(this);
    private View.OnClickListener declineListener = new JoinClickListener(this);
    private View.OnClickListener agreeListener = new CreateServiceClickListener(this);
    private View.OnClickListener cancelListener = new NoOpClickListener();
    View.OnClickListener okListener = new AgreementClickListener(this);
    View.OnClickListener closeListener = new DialogCloseClickListener(this);
    View.OnClickListener guideCloseListener = new DialogDismissClickListener(this);
    View.OnClickListener joinResultListener = new JoinServiceClickListener(this);
    View.OnClickListener dismissListener = new DialogCancelClickListener(this);
    
    private Handler uiHandler = new ResultMessageHandler(this);
    /**
     * Handed to the request client in initialize and cleared from it in finallize.
     */
    private Handler requestHandler = new SearchResultHandler(this);

    /**
     * The context argument is unused; the shared activity is set only by getInstance.
     */
    public LTETPurchase(Context context, String serviceName, String productCode, String companyName) {
        this.serviceName = serviceName;
        this.productCode = productCode;
        this.companyName = companyName;
    }
    
    /**
     * Reuses the one instance, overwriting serviceName, productCode and companyName from args 0
     * to 2 and replacing the shared activity. Fewer than three args is caught and returns null,
     * possibly after some fields were already overwritten.
     */
    public static LTETPurchase getInstance(Activity activity, String... args) {
        LTETPurchase instance = null;
        
        try {
            // Creation and the field overwrite happen under the class lock, so two callers cannot
            // both build an instance.
            synchronized (LTETPurchase.class) {
                if (mInstance == null) {
                    mInstance = new LTETPurchase(activity, args[0], args[1], args[2]);
                } else {
                    mInstance.serviceName = args[0];
                    mInstance.productCode = args[1];
                    mInstance.companyName = args[2];
                }

                LTETPurchase.activity = activity;
            }
            
            instance = mInstance;
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return instance;
    }

    /**
     * Must follow getInstance, because it reads the static activity, and must precede every do
     * method, because it creates requester. It always returns 0; a failed device check is reported
     * through the listener instead.
     */
    public int initialize(LTETPurchaseCallbackListener listener, String... keys) {
        this.requester = new ServiceApiClient(activity, this.requestHandler);
        this.telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        
        LTETPurchase.listener = listener;
        
        boolean result;
        if (DeviceInfo.getNetworkOperator(LTETPurchase.activity) == null) {
            result = false;
            this.serviceAvailable = false;
        } else if (DeviceInfo.isSupportedNetwork(LTETPurchase.activity) == false) {
            result = false;
            this.serviceAvailable = false;
        } else if (DeviceInfo.getMdn(LTETPurchase.activity) == null || "".equals(DeviceInfo.getSavedMdn())) {
            result = false;
            this.serviceAvailable = false;
        } else {
            ServiceStateListener stateListener = new ServiceStateListener(this);
            this.telephonyManager.listen(stateListener, PhoneStateListener.LISTEN_SERVICE_STATE);

            this.serviceAvailable = true;
            result = true;
        }

        // Only one 1000/1 report is made, whichever device check failed.
        if (!result && LTETPurchase.listener != null) {
            LTETPurchase.listener.onErrorEvent(1000, 1);
        }

        Window win = activity.getWindow();
        // Popups match the host window's fullscreen state.
        if ((win.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) > 0) {
            this.themeId = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
        } else {
            this.themeId = android.R.style.Theme_Translucent_NoTitleBar;
        }

        return 0;
    }

    /**
     * Expects initialize to have run, since requester is dereferenced. mInstance is kept, so a
     * later getInstance reuses this object.
     */
    public int finallize() {
        dismissDialogs();

        if (this.requester.requestTask != null) {
            this.requester.requestTask.dismissProgress();
            this.requester.requestTask = null;
        }

        this.requester.context = null;
        this.requester.handler = null;

        LTETPurchase.activity = null;
        LTETPurchase.listener = null;
        this.telephonyManager = null;

        return 0;
    }

    /**
     * Nulls each dialog after closing it, so a second call does nothing.
     */
    final void dismissDialogs() {
        if (this.messageDialog != null) {
            this.messageDialog.dismiss();
            this.messageDialog = null;
        }

        if (this.agreementDialog != null) {
            this.agreementDialog.closePopup();
            this.agreementDialog = null;
        }
    }

    /**
     * Gate for every public action; only the first failing check is reported: 1000/0 when
     * initialize found the service unusable, 1001 while serviceState is nonzero, 1004 for an empty
     * productCode. A null productCode throws.
     */
    private boolean checkReady() {
        boolean ready = false;
        
        if (!this.serviceAvailable) {
            if (listener != null) {
                listener.onErrorEvent(1000, 0);
            }
        } else if (this.serviceState != 0) {
            if (listener != null) {
                listener.onErrorEvent(1001, -1);
            }
        } else {
            if (this.productCode.equals("")) {
                if (listener != null) {
                    listener.onErrorEvent(1004, -1);
                }
            } else {
                ready = true;
            }
        }

        return ready;
    }

    void resetStatus() {
        this.mainStatus = 0;
        this.subStatus = 0;
    }

    /**
     * buttonType is stored as the dialog's result code, and dismissListener runs whichever way the
     * dialog closes.
     */
    void showMessageDialog(int dialogType, int buttonType, String title, String message,
            View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        // Only one popup at a time: any open message or agreement dialog is closed first.
        dismissDialogs();
        this.messageDialog = new MessageDialog(activity, dialogType, this.themeId);
        this.messageDialog.configure(this.serviceName, title, message, positiveListener, negativeListener);
        this.messageDialog.setDismissListener(this.dismissListener);
        this.messageDialog.setResultCode(buttonType);
        this.messageDialog.showDialog();
    }

    /**
     * join selects mainStatus 2 rather than 1 and is kept in joinFlag. If encryption fails, 1000/2
     * is reported and no state changes.
     */
    public void doSearch_JoinService(boolean join) {
        if (!checkReady()) {
            return;
        }

        String user = null;
        String imei = null;

        try {
            user = ServiceApiClient.encrypt(DeviceInfo.getMdn(activity));
            imei = ServiceApiClient.encrypt(DeviceInfo.getImei(activity));
        } catch (Exception e) {
            if (listener != null) {
                listener.onErrorEvent(1000, 2);
            }
            return;
        }

        this.mainStatus = (join ? 2 : 1);
        this.joinFlag = join;
        this.requester.searchService(user, this.productCode, imei);
    }

    /**
     * Clears createPending, marks step 5 and sets joinFlag before running the same service search
     * as doSearch_JoinService.
     */
    public void doCreateService() {
        if (!checkReady()) {
            return;
        }

        this.createPending = false;

        String user = null;
        String imei = null;

        try {
            user = ServiceApiClient.encrypt(DeviceInfo.getMdn(activity));
            imei = ServiceApiClient.encrypt(DeviceInfo.getImei(activity));
        } catch (Exception e) {
            if (listener != null) {
                listener.onErrorEvent(1000, 2);
            }
            return;
        }

        this.mainStatus = 5;
        this.joinFlag = true;
        this.requester.searchService(user, this.productCode, imei);
    }

    /**
     * Only opens the agreement dialog, with no network call; its positive button sends the create
     * request with agreement false.
     */
    public void doCreateServiceEx() {
        if (!checkReady()) {
            return;
        }

        this.createPending = false;
        this.mainStatus = 6;
        
        dismissDialogs();
        this.agreementDialog = new JoinDialog(activity, this.themeId, this.serviceName, this.companyName, false);
        this.agreementDialog.setDismissListener(this.dismissListener);
        this.agreementDialog.configure(this.joinListener, this.declineListener);
        this.agreementDialog.showPopup();
    }

    /**
     * Step 7 uses the agreement form of the dialog, whose cancel button does nothing.
     */
    public void doAgreementService() {
        if (!checkReady()) {
            return;
        }

        this.mainStatus = 7;
        
        dismissDialogs();
        
        this.agreementDialog = new JoinDialog(activity, this.themeId, this.serviceName, this.companyName, true);
        this.agreementDialog.setDismissListener(this.dismissListener);
        this.agreementDialog.configure(this.agreeListener, this.cancelListener);
        this.agreementDialog.showPopup();
    }

    public void doFindProductInfo() {
        if (!checkReady()) {
            return;
        }

        String user = null;
        String imei = null;

        try {
            user = ServiceApiClient.encrypt(DeviceInfo.getMdn(activity));
            imei = ServiceApiClient.encrypt(DeviceInfo.getImei(activity));
        } catch (Exception e) {
            if (listener != null) {
                listener.onErrorEvent(1000, 2);
            }
            return;
        }

        this.mainStatus = 10;
        // An AsyncTask instance can execute only once, so reset runs before requestTask is
        // configured and executed.
        this.requester.reset();
        // For this action ServerRequestTask sends only the product code, and no progress dialog is
        // shown.
        ServiceRequest request = new ServiceRequest("SEARCH_PRODUCT", user, this.productCode, imei, false);
        this.requester.requestTask.setProgressVisible(false);
        this.requester.requestTask.execute(request);
    }

    /**
     * Replays the popup for the interrupted step. Steps 1 and 2 fall through to 5. For example,
     * mainStatus 6 with subStatus 12 posts dialog 4, subStatus 3 posts nothing, and subStatus 0
     * posts dialog 3. Steps 0 and 10 post nothing.
     */
    public void doResumeScreen() {
        switch (this.mainStatus) {
        case 1:
        
        case 2:
        
        case 5:
            if (this.subStatus == 1) {
                showDialog(1);
            } else if (this.subStatus == 2) {
                showDialog(2);
            }
            break;

        case 6:
            if (this.subStatus == 4 || this.subStatus == 12 || this.subStatus == 11) {
                showDialog(4);
            } else if (this.subStatus == 14) {
                showMessage(this.pendingMessage);
            } else if (this.subStatus == 2) {
                showDialog(2);
            } else if (this.subStatus != 3) {
                showDialog(3);
            }
            break;

        case 7:
            showDialog(8);
            break;
        }
    }

    /**
     * The dialog type travels as Message.what.
     */
    void showDialog(int type) {
        Message message = this.uiHandler.obtainMessage(type);
        this.uiHandler.sendMessage(message);
    }
    
    /**
     * Uses what 4 with the text as obj; showDialog(4) sends the same what with no obj.
     */
    void showMessage(String message) {
        Message msg = this.uiHandler.obtainMessage(4, message);
        this.uiHandler.sendMessage(msg);
    }
}
