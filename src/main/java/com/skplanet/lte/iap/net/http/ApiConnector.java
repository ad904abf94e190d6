/*
 * Posts a form-encoded parameter string to a URL, parses the JSON reply into a ServiceResult and
 * returns a word naming the outcome. The parsed reply is kept in the public result field. send
 * clears that field first and fills it only on "success", so callers read result after checking
 * the returned word. The Context given to the constructor is not kept.
 */
package com.skplanet.lte.iap.net.http;

import android.content.Context;

import com.skplanet.lte.model.ProductInfo;
import com.skplanet.lte.model.ServiceResult;

import java.io.IOException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 서버에 요청을 보내고 응답(JSON)을 result에 담는 class
 */
public final class ApiConnector {

    /**
     * Null after any send that does not return "success".
     */
    public ServiceResult result = null;

    public ApiConnector(Context context) {
    }

    /**
     * urlParameter를 form 본문으로 url에 보낸다.
     * @return success, network_fail(응답 없음), parser_fail(읽을 수 없는 응답), need_parameter(파라메터 누락)
     */
    public final String send(String action, String url, String urlParameter) {
        result = null;
        String body = null;

        // Each call makes a new client, and the finally block shuts its connections down on the
        // normal path and on the network_fail return alike.
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            HttpPost post = new HttpPost(url);
            post.setEntity(new StringEntity(urlParameter, ContentType.APPLICATION_FORM_URLENCODED));
            body = EntityUtils.toString(client.execute(post).getEntity(), "UTF-8");
        } catch (IOException e) {
            return "network_fail";
        } finally {
            client.getConnectionManager().shutdown();
        }

        try {
            JSONObject json = new JSONObject(body);
            ServiceResult reply = new ServiceResult();
            // A missing "status" throws JSONException and ends as parser_fail.
            reply.status = json.getString("status");

            // 400은 파라메터 누락
            if (reply.status.equals("400")) {
                return "need_parameter";
            }

            // optString gives "" for absent keys, so these flags never fail the parse.
            reply.extra = json.optString("extra");
            reply.lteYn = json.optString("lte_yn");
            reply.serviceYn = json.optString("service_yn");
            reply.createYn = json.optString("create_yn");

            // 상품이 없으면 productInfo는 null
            if (action.equals("SEARCH_PRODUCT") && reply.status.equals("200")) {
                // All five keys are required here: if one is missing the call gives parser_fail
                // and leaves result null, even though status was "200".
                reply.productInfo = new ProductInfo(json.getString("prd_code"), json.getString("prd_name"),
                        json.getString("price"), json.getString("period"), json.getString("description"));
            }
            result = reply;
        } catch (JSONException e) {
            return "parser_fail";
        }

        return "success";
    }
}
