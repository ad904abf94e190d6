/*
 * Runs one service request off the UI thread. It maps the action to an endpoint path, builds form
 * parameters, sends them through ApiConnector and posts the outcome to the handler as a Message.
 * An optional progress dialog is prepared by setProgressVisible, shown in onPreExecute and
 * dismissed in onPostExecute or dismissProgress. Results travel only through the handler; the task
 * itself returns null.
 */
package com.skplanet.lte.request;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.skplanet.lte.model.ServiceRequest;
import com.skplanet.lte.iap.net.http.ApiConnector;

public class ServerRequestTask extends AsyncTask<ServiceRequest, Object, Object> {
    private Context context;
    private ApiConnector client;
    private boolean showProgress;
    private Handler handler;
    private ProgressDialog progressDialog;

    public ServerRequestTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.client = new ApiConnector(context);
    }

    /**
     * Replaces any existing progress dialog. A new one is built only when visible is true, and it
     * appears only if this runs before execute.
     */
    public final void setProgressVisible(boolean visible) {
        this.showProgress = visible;
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }

        if (this.showProgress == true) {
            this.progressDialog = new ProgressDialog(this.context);
            this.progressDialog.setMessage("\uc11c\ubc84\uc694\uccad\uc911\uc785\ub2c8\ub2e4.\n\uc7a0\uc2dc\ub9cc \uae30\ub2e4\ub824\uc8fc\uc138\uc694.");
            this.progressDialog.setCancelable(false);
        }
    }

    public final void dismissProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (this.progressDialog != null) {
            this.progressDialog.show();
        }
    }

    @Override
    protected Object doInBackground(ServiceRequest... arguments) {
        ServiceRequest request = arguments[0];
        
        String action = request.action;
        boolean searchProduct = action.equals("SEARCH_PRODUCT");

        String response = null;
        String url = null;

        StringBuffer sb = new StringBuffer();
        if (action.equals("SEARCH_SERVICE")) {
            url = "/product/search_service.json";
        } else if (action.equals("CREATE_SERVICE")) {
            url = "/product/create_service.json";
        } else if (action.equals("SEARCH_PRODUCT")) {
            url = "/product/search_product.json";
        }
        // The system property lte.server, when set, replaces the default base address in front of
        // the path.
        url = System.getProperty("lte.server", "https://apptracking.service.example/rest/v1") + url;
        
        // SEARCH_PRODUCT sends only prd_code. CREATE_SERVICE adds agree_user, for example
        // mdn=a&prd_code=b&imei_no=c&agree_user=N when agreeUser is false. Every other action
        // sends mdn, prd_code and imei_no.
        if (request.action.equals("SEARCH_PRODUCT")) {
            sb.append("prd_code=" + request.productCode);
        } else if (request.action.equals("CREATE_SERVICE")) {
            sb.append("mdn=" + request.mdn);
            sb.append("&prd_code=" + request.productCode);
            sb.append("&imei_no=" + request.imeiNo);
            sb.append("&agree_user=" + (request.agreeUser ? "Y" : "N"));
        } else {
            sb.append("mdn=" + request.mdn);
            sb.append("&prd_code=" + request.productCode);
            sb.append("&imei_no=" + request.imeiNo);
        }

        String urlParameter = sb.toString();
        if (urlParameter != null) {
            response = client.send(action, url, urlParameter);
            System.gc();
        } else {
            response = "network_fail";
        }

        // Message codes: 0 for a successful SEARCH_SERVICE, 1 for another successful service
        // action, 2 with productInfo for a successful SEARCH_PRODUCT, and -1 with the response
        // string otherwise.
        if (this.handler != null) {
            Message message;

            if (response.equals("success")) {
                if (searchProduct) {
                    message = this.handler.obtainMessage(2, client.result.productInfo);
                } else {
                    int whatMessage = action.equals("SEARCH_SERVICE") ? 0 : 1;
                    message = this.handler.obtainMessage(whatMessage, client.result);
                }
            } else {
                message = this.handler.obtainMessage(-1, response);
            }
            
            this.handler.sendMessage(message);
        }
        
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }
}
