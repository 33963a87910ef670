/*
 * Parses a general JSON response into a NormalResult. It reads status, message, card number, error
 * code and text, and a second "message"/"result" pair. An optional "extend" field holds a JSON
 * string that is parsed again for payment details such as merchant id, token id and tn. Missing
 * keys get fixed defaults, and any parse failure gives null.
 */
package mobi.zendanix.sdk.game.object.parser;

import mobi.zendanix.sdk.game.DebugSetting;
import mobi.zendanix.sdk.game.object.NormalResult;
import mobi.zendanix.sdk.http.ResponseParser;

import org.json.JSONObject;

public class NormalResultParser implements ResponseParser<NormalResult> {

    @Override
    public NormalResult getResponse(String content) {
        NormalResult result = null;
        // Both the success and catch paths break, so the loop body runs exactly once.
        while (true) {
            try {
                JSONObject obj = new JSONObject(content);

                result = new NormalResult();
                // -1 marks a missing status; errorCode below uses the same default.
                result.setStatus(obj.has("status") ? obj.getInt("status") : -1);
                result.setMessage(obj.has("msg") ? obj.getString("msg") : "");
                result.setCardNo(obj.has("cardNo") ? obj.getString("cardNo") : "");

                result.setErrorCode(obj.has("errorCode") ? obj.getInt("errorCode") : -1);
                result.setErrorMsg(obj.has("errorMsg") ? obj.getString("errorMsg") : "");

                result.setPhp_message(obj.has("message") ? obj.getString("message") : "");
                // A missing "result" becomes -5, which keeps it apart from the -1 defaults above.
                result.setPhp_result(obj.has("result") ? obj.getInt("result") : -5);


                // "extend" is expected to be a string containing JSON, not a nested object;
                // getString on it is then parsed separately.
                String extend = obj.has("extend") ? obj.getString("extend") : "";
                // An absent or empty extend skips the inner parse and leaves content, merchantId,
                // tokenId and tn unset.
                if (!extend.equals("")) {
                    // If the inner string is not valid JSON, this throws and the whole result
                    // becomes null, even though the outer fields were read.
                    JSONObject ext = new JSONObject(extend);
                    result.setContent(ext.has("content") ? ext.getString("content") : "");
                    result.setMerchantId(ext.has("merchantId") ? ext.getString("merchantId") : "");
                    result.setTokenId(ext.has("tokenid") ? ext.getString("tokenid") : "");
                    result.setTn(ext.has("tn") ? ext.getString("tn") : "");

                }

                break;
            } catch (Exception e) {
                DebugSetting.toLog(e.toString());
                result = null;
                break;
            }
        }
        return result;
    }

}
