/*
 * Runs the start-up chain of a payment flow. requestKeyExchange copies an ABI-specific native
 * library out of the assets, loads it, and decrypts a bundled resource asset through the native
 * resDecrypt. From that asset it reads the server settings and an answer-code list into
 * PaymentState.sessionParams, then sends a key-exchange command with this object as the response
 * listener. onSuccess then chains the next request for each response type: an order query, then a
 * verify or pay command chosen by the first bank card's type, and finally it opens NewPayDialog or
 * NewUserMessageAct. Because several paths cast context to Activity and finish it, the constructor
 * must receive an Activity.
 */
package cn.alrovan.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import cn.alrovan.model.PayResult;
import cn.alrovan.net.NetDispatcher;
import cn.alrovan.net.ResponseListener;
import cn.alrovan.pppayment.NewPayDialog;
import cn.alrovan.pppayment.NewUserMessageAct;
import cn.alrovan.pppayment.PaymentState;
import cn.alrovan.pppayment.global.GlobalConstants;
import cn.alrovan.pppayment.global.ResourceUtils;
import cn.alrovan.pppayment.global.ResponseData;
import cn.alrovan.pppayment.keyboard.XmlResponseHandler;
import cn.alrovan.protocol.BankCard;
import cn.alrovan.protocol.BankCardVerifyCmd;
import cn.alrovan.protocol.Cmd;
import cn.alrovan.protocol.KeyExchangeCmd;
import cn.alrovan.protocol.OrderCmd;
import cn.alrovan.protocol.PayCmd;
import cn.alrovan.utils.AppUtils;
import cn.alrovan.utils.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * 流程管理类
 */
public class InitApp implements ResponseListener {
    /**
     * This list is registered in sessionParams by the constructor. loadConfiguration later
     * replaces the field with the parsed list and registers that one in its place.
     */
    private ArrayList answerCodes;
    /**
     * Used both to start activities and, cast to Activity, to finish the caller in startPayDialog,
     * onFailure and onSuccess, so any non-Activity Context makes those casts throw
     * ClassCastException.
     */
    private Context context;
    private boolean ready = false;
    private Activity activity = null;
    /**
     * Filled by loadConfiguration with a field mapping that does not match the setter names:
     * "address" goes into orderId, "version" into status, "market_id" into message and "client_id"
     * into extra. requestKeyExchange later reads getOrderId as the server URL.
     */
    public PayResult config;
    /**
     * Receives onMessage for local set-up errors from requestKeyExchange, and onMessage for
     * network failures from onFailure.
     */
    private ResponseListener listener;

    /**
     * 网络信息配置类构造函数
     * @param context 结果回调上下文.
     * @param listener 结果回调.
     */
    public InitApp(Context context, ResponseListener listener) {
        Logger.debug("InitInfo", "InitInfo...");
        this.context = context;
        config = new PayResult();
        answerCodes = new ArrayList();
        // The constructor registers both objects before anything is loaded. loadConfiguration
        // fills config in place through setters but replaces answerCodes and registers the new
        // list again.
        PaymentState.sessionParams.put("appResource", config);
        PaymentState.sessionParams.put("answerCodeList", answerCodes);
        this.listener = listener;
    }

    /**
     * 根据CPU类型拷贝SO文件
     */
    private int prepareNativeLib(Context mContext, String soPath) {
        // Returns 0 when the library is copied or the file already exists, and -11 when opening,
        // reading or writing fails. An existing file at soPath is kept whatever ABI it was built
        // for.
        InputStream is;
        File soFile = new File(soPath);
        String arm = "so/armeabi/pp_wallet"; // 默认ARM
        String CpuInfo = Build.CPU_ABI;

        // The ABI is chosen by substring tests on Build.CPU_ABI in this order: "mips", then "x86"
        // (which also matches "x86_64"), then "armeabi-v7a". Any other value, such as "arm64-v8a",
        // falls back to so/armeabi.
        if (!soFile.exists()) {
            if (CpuInfo.indexOf("mips") != -1) {
                arm = "so/mips/pp_wallet";
            } else if (CpuInfo.indexOf("x86") != -1) {
                arm = "so/x86/pp_wallet";
            } else if (CpuInfo.indexOf("armeabi-v7a") != -1) {
                arm = "so/armeabi-v7a/pp_wallet";
            }

            try {
                // Mode 0 is MODE_PRIVATE. The file lands in getFilesDir(), which is the same place
                // requestKeyExchange builds soPath from, so the exists check above looks at this
                // file.
                FileOutputStream result = mContext.openFileOutput("libpp_wallet.so", 0);
                try {
                    is = mContext.getAssets().open(arm);
                    byte[] bytSo = AppUtils.readBytes(is);
                    result.write(bytSo);
                    result.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return -11;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return -11;
            }
        }
        return 0;
    }

    /**
     * 解析XML填充列表
     */
    private ArrayList parseAnswerCodes(String xmlStr) {
        // Returns the handler's items, or null for any exception, including malformed XML.
        // loadConfiguration turns that null into result -2.
        XmlResponseHandler handler = new XmlResponseHandler();
        try {
            /* 从factory获取SAXParser实例 */
            SAXParser sax = SAXParserFactory
                    .newInstance().newSAXParser();
            /* 得到解析器的XMLReader，SAX2驱动的句柄 */
            XMLReader reader = sax.getXMLReader();
            /* 打开命名空间处理，XmlResponseHandler读取的localName才有元素名 */
            reader.setFeature("http://xml.org/sax/features/namespaces", true);
            /* 得到我们自己的XmlResponseHandler要加入的监听 */
            reader.setContentHandler(handler);
            /* 解析执行 */
            reader.parse(new InputSource(new StringReader(xmlStr)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return handler.getItems();
    }

    /**
     * 功能：启动支付界面
     */
    private void startPayDialog(String card_type, String pay_method,
                                String pay_token, String phone_mask, String verifycode_flag) {
        // second_pay is always "yes". pay_method is added only for card type "0", so the "-1" that
        // onSuccess passes for card type "1" never reaches the intent. The caller activity is
        // finished right after the dialog starts.
        Intent intent = new Intent(context, NewPayDialog.class);
        intent.putExtra("second_pay", "yes");
        intent.putExtra("card_type", card_type);
        if (TextUtils.equals(card_type, "0"))
            intent.putExtra("pay_method", pay_method);


        intent.putExtra("phone_mask", phone_mask);
        intent.putExtra("pay_token", pay_token);
        intent.putExtra("verifycode_flag", verifycode_flag);
        context.startActivity(intent);
        ((Activity) context).finish();
    }
    /**
     * Native method from the library loaded in requestKeyExchange, so it cannot run before that
     * load. A return of 0 means success, and the output is put into response.byteData.
     */
    private native int resDecrypt(Context context, byte[] in, int inLen, ResponseData response);

    /**
     * 从asset文件中读取加密的信息，再解密
     *
     * @return 解密后的数据流，解密失败时为null
     * @throws java.io.IOException
     */
    private InputStream openDecryptedAsset(Context context, String filename) throws IOException {
        // Reads the whole encrypted asset into memory and closes it before decrypting. Returns a
        // stream over the decrypted bytes, or null when resDecrypt returns anything but 0.
        InputStream is = context.getAssets().open(filename);

        ResponseData response = new ResponseData();
        byte[] indata = readStream(is);
        is.close();
        // byteData is set to an empty array so the native call never sees a null field.
        response.byteData = new byte[0];
        int iResult = resDecrypt(context, indata, indata.length, response);
        Logger.error("InitApp", "decryptInputStream -->> resDecrypt=" + iResult);

        if (iResult == 0) {
            is = new ByteArrayInputStream(response.byteData);
        } else {
            is = null;
        }

        return is;
    }

    /**
     * 保存资源数据在内存HashMap里
     *
     * @throws IOException
     * @throws ParserConfigurationException
     * @throws SAXException
     */
    private HashMap parseConfigMap(InputStream is) throws IOException, ParserConfigurationException, SAXException {
        // Skips 8358 bytes of the decrypted data and parses the length-prefixed block that follows
        // as XML. Only the direct element children of each <map> element are read. Recognised
        // names are stored trimmed, and a later duplicate overwrites an earlier one. Other names
        // are ignored.
        HashMap retMap = new HashMap();

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = dbf.newDocumentBuilder();

        byte[] datas;
        InputStream tmpIs;
        // readPrefixedBytes closes is itself and returns null on error. In that case the
        // ByteArrayInputStream constructor throws NullPointerException, which reaches
        // requestKeyExchange's catch block.
        datas = readPrefixedBytes(is, 8358L);
        tmpIs = new ByteArrayInputStream(datas);

        Document doc = db.parse(tmpIs);
        NodeList nList = doc.getElementsByTagName("map");
        int nodeLength = nList.getLength();

        for (int index = 0; index < nodeLength; index++) {
            Node node = nList.item(index);

            NodeList nodeList = node.getChildNodes();
            int childLength = nodeList.getLength();
            for (int n = 0; n < childLength; n++) {
                Node fstNode = nodeList.item(n);
                if (fstNode.getNodeType() == Node.ELEMENT_NODE) {
                    NamedNodeMap att = fstNode.getAttributes();

                    // Every child element needs a data attribute. Otherwise getNamedItem gives
                    // null and getNodeValue throws NullPointerException, which loadConfiguration
                    // does not catch.
                    String val = att.getNamedItem("data").getNodeValue();
                    if (fstNode.getNodeName().equals("address")) {
                        retMap.put("address", val.trim());
                    } else if (fstNode.getNodeName().equals("version")) {
                        retMap.put("version", val.trim());
                    } else if (fstNode.getNodeName().equals("market_id")) {
                        retMap.put("market_id", val.trim());
                    } else if (fstNode.getNodeName().equals("client_id")) {
                        retMap.put("client_id", val.trim());
                    } else if (fstNode.getNodeName().equals("system_code")) {
                        retMap.put("system_code", val.trim());
                    }
                }
            }
        }

        tmpIs.close();
        tmpIs = null;

        // system_code is stored in the map, but loadConfiguration never reads it and it is not
        // logged here.
        Logger.info("Init", "getConfigurationMessage -->> Server=" + retMap.get("address"));
        Logger.info("Init", "getConfigurationMessage -->> Version=" + retMap.get("version"));
        Logger.info("Init", "getConfigurationMessage -->> Market_id=" + retMap.get("market_id"));
        Logger.info("Init", "getConfigurationMessage -->> Client_id=" + retMap.get("client_id"));

        return retMap;
    }

    /**
     * 跳过offset个字节后，读取以4字节长度开头的数据；出错时返回null
     */
    private byte[] readPrefixedBytes(InputStream is, long offset) {
        // Layout: offset bytes are skipped, then a 4-byte big-endian length, then that many bytes.
        // For example, bytes 00 00 01 2C give (1<<8)|0x2C = 300. The input stream is closed on
        // success, and null is returned on any exception.
        byte[] prefixedDataBytes = null;

        try {
            // data前的字节长度剔除
            is.skip(offset);

            // data的字节长度
            int prefixLength = ((is.read() & 0x000000FF) << 24)
                    | ((is.read() & 0x000000FF) << 16)
                    | ((is.read() & 0x000000FF) << 8) | (is.read() & 0x000000FF);

            // data的真实数据
            prefixedDataBytes = new byte[prefixLength];
            // A single read may return fewer bytes than asked for. The loop then reads the rest at
            // position readCount+count until left reaches 0. For example, with length 300 and 200
            // bytes first, one more read of 100 gives count 100 and left 0.
            int readCount = is.read(prefixedDataBytes);
            int count = 0;

            for (int left = prefixLength - readCount; left > 0; count += is
                    .read(prefixedDataBytes, count + readCount, left), left = prefixLength
                    - readCount - count)
                ;

            is.close();
            is = null;
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
            prefixedDataBytes = null;
            System.gc();
        }
        return prefixedDataBytes;
    }

    /**
     * 读取InputStream中的全部字节
     *
     * @throws IOException
     */
    private byte[] readStream(InputStream is) throws IOException {
        // Reads one byte per call until end of stream. The stream is not closed here;
        // openDecryptedAsset closes it.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] retByte;
        while (true) {
            int data = is.read();
            if (data == -1)
                break;
            outStream.write(data);
        }
        retByte = outStream.toByteArray();
        outStream.close();

        return retByte;
    }

    /**
     * 准备SO文件、读取配置，然后发起密钥交换请求
     */
    public void requestKeyExchange() {
        // The order matters: copy the library, load it, call loadConfiguration (which needs the
        // native resDecrypt), then send the key exchange. Any failure before the send reports the
        // same error text to listener and makes no network call.
        Logger.debug("NetMediator", "requestKeyExchange");

        int iResult = 0;
        try {
            String soPath = context.getFilesDir() + "/libpp_wallet.so";
            iResult = this.prepareNativeLib(this.context, soPath);
            if (iResult == 0) {
                ResourceUtils.loadLibrary(this.context, soPath);
                iResult = loadConfiguration();
                Logger.debug("InitInfo", "doInBackground...getConfigurationMessage...iResult=" + iResult);
                if (iResult != 0) {
                    listener.onMessage("错误", "数据解析失败！");
                    return;
                }

                KeyExchangeCmd keyc = new KeyExchangeCmd("850004");
                if (iResult != 0) {
                    keyc.setResultCode("P00001");
                    keyc.setResultInfo("数据解析错误！");
                    listener.onFailure(keyc);
                } else {
                    // 下单交易地址重置
                    GlobalConstants.serverUrl = config.getOrderId();
                    Logger.debug("NetMediator", "requestKeyExchange -->> mUrl=" + GlobalConstants.serverUrl);

                    // The response comes back to this object's onSuccess or onFailure, and
                    // onSuccess starts the order query.
                    NetDispatcher.send(context, GlobalConstants.serverUrl, keyc, this, false);
                }

            } else {
                listener.onMessage("错误", "数据解析失败！");

            }

        } catch (Exception e) {
            // Also catches runtime exceptions, such as NullPointerException from a config element
            // without a data attribute or from a failed second decrypt.
            Logger.error("---test", "--->>NetMediator-request e:" + e.getMessage());
            listener.onMessage("错误", "数据解析失败！");
        }
    }

    /**
     * Does nothing. This class reports to its own listener only from requestKeyExchange and
     * onFailure.
     */
    @Override
    public void onMessage(String s, String extra) {

    }

    /**
     * 读取并解析配置文件之XML
     */
    public int loadConfiguration() {
        // Decrypts the same asset twice. The first pass reads the config block after the 8358-byte
        // offset. The second reads the length-prefixed block at offset 0 as UTF-8 answer-code XML.
        // Returns 0 or -2. Only checked exceptions are caught here.
        int iResult = 0;

        try {
            InputStream is = null;
            is = openDecryptedAsset(context, "pp_payment_res.bin");
            if (is != null) {
                HashMap configMap = parseConfigMap(is);

                config.setOrderId((String) configMap.get("address"));
                config.setStatus((String) configMap.get("version"));
                config.setMessage((String) configMap.get("market_id"));
                config.setExtra((String) configMap.get("client_id"));

                /*
                 * 【资源】文件 里获取错误码信息
                 */
                is = openDecryptedAsset(context, "pp_payment_res.bin");

                byte[] answerCodeData = readPrefixedBytes(is, 0);
                InputStream tmpIs = new ByteArrayInputStream(answerCodeData);
                InputStreamReader isr = new InputStreamReader(tmpIs, "UTF-8");
                BufferedReader br = new BufferedReader(isr, 1024 * 10);
                StringBuffer sb = new StringBuffer();
                String tmp = null;
                // readLine drops line terminators, so the lines are joined with nothing between
                // them before parsing.
                while ((tmp = br.readLine()) != null) {
                    sb.append(tmp);
                    tmp = null;
                }

                br.close();
                br = null;
                isr.close();
                isr = null;
                tmpIs.close();
                tmpIs = null;

                // The result is registered even when it is null, and a null result then sets the
                // return value to -2.
                answerCodes = parseAnswerCodes(sb.toString());
                PaymentState.sessionParams.put("answerCodeList", answerCodes);
                if (answerCodes == null) {
                    iResult = -2;
                }

            } else {
                iResult = -2;
            }
        } catch (IOException e) {
            e.printStackTrace();
            iResult = -2;
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            iResult = -2;
        } catch (SAXException e) {
            e.printStackTrace();
            iResult = -2;
        }

        return iResult;
    }

    @Override
    public void onFailure(Cmd requestCmd) {
        // Acts only when a listener exists: it forwards the result info, shows it as a toast (or a
        // fixed busy message when it is empty), and finishes the activity.
        Logger.debug("InitApp", "---errorCallBack---cmd >>> " + requestCmd + " result info >>>" + requestCmd.getResultInfo());
        if (listener != null) {
            listener.onMessage("错误", requestCmd.getResultInfo());
            if (TextUtils.isEmpty(requestCmd.getResultInfo())) {
                AppUtils.showToast(context, "系统繁忙，本次支付未能完成");
            }else {
                AppUtils.showToast(context, requestCmd.getResultInfo());
            }
            ((Activity) context).finish();
        }
    }

    @Override
    public void onSuccess(Cmd requestCmd) {
        Logger.debug("InitApp", "---responseCallBack---cmd >>> " + requestCmd);
        // Dispatches on the response type. KeyExchangeCmd leads to OrderCmd, then
        // BankCardVerifyCmd for card type "0" or PayCmd for "1", and each of those ends in
        // startPayDialog.
        if (requestCmd instanceof KeyExchangeCmd) {
            OrderCmd orderc = new OrderCmd("26A004");
            NetDispatcher.send(context, orderc, this, false);//获取下单信息和银行信息
        } else if (requestCmd instanceof OrderCmd) {
            OrderCmd ordercmd = (OrderCmd) requestCmd;
            ordercmd.getResultCode();
            // The order details are stored in sessionParams and GlobalConstants for use by the
            // screens opened next.
            GlobalConstants.SMS_CODES = ordercmd.getSmsAuthCodeNum();
            PaymentState.sessionParams.put("phone", ordercmd.getPhone());
            PaymentState.sessionParams.put("payMoneyNum", ordercmd.getPayAmt());
            PaymentState.sessionParams.put("orderDesc", ordercmd.getOrderDesc());
            PaymentState.sessionParams.put("merid", ordercmd.getMerId());
            PaymentState.sessionParams.put("payamt", ordercmd.getPayAmountText());
            Logger.debug("InitApp", "---responseCallBack() phone:" + ordercmd.getPhone());
            ArrayList arrayList = ordercmd.getBankCardList();
            if (arrayList != null && arrayList.size() != 0) {
                PaymentState.sessionParams.put("bankcardList", arrayList);
                // Only the first card's type decides the path. A type other than "0" or "1" sends
                // nothing and leaves the activity open.
                String card_Type = ((BankCard) arrayList.get(0)).getCardType();

                // 快捷
                if (TextUtils.equals(card_Type, "0")) {
                    retryPay();

                    // 绑卡
                } else if (TextUtils.equals(card_Type, "1")) {
                    bindCard();
                }

            } else {
                // When the order returns no bank cards, the new-user screen opens instead of a
                // payment request.
                Intent intent = new Intent(context, NewUserMessageAct.class);
                context.startActivity(intent);
                ((Activity) context).finish();
            }
        } else if (requestCmd instanceof BankCardVerifyCmd) {//快捷
            // A verify response opens the dialog as card type "0", carrying the pay method from
            // the response.
            startPayDialog("0",
                    ((BankCardVerifyCmd) requestCmd).getPayMethod(),
                    ((BankCardVerifyCmd) requestCmd).getPayToken(),
                    ((BankCardVerifyCmd) requestCmd).getPhoneMask(),
                    ((BankCardVerifyCmd) requestCmd).getVerifyCodeFlag());
        } else if (requestCmd instanceof PayCmd) {
            // A pay response opens the dialog as card type "1". The "-1" pay method is not put
            // into the intent.
            startPayDialog("1", "-1",
                    ((PayCmd) requestCmd).getPayToken(),
                    ((PayCmd) requestCmd).getPhoneMask(),
                    ((PayCmd) requestCmd).getVerifyCodeFlag());
        }

    }

    /**
     * 发送重新支付信息
     */
    private void retryPay() {
        Logger.debug("InitApp", "rePay");

        // Needs "bankcardList" to be set, which onSuccess does just before calling this method.
        // All card fields come from the first entry, and the order number comes from
        // GlobalConstants.orderNo.
        ArrayList list = (ArrayList) PaymentState.sessionParams.get("bankcardList");

        String bindId = ((BankCard) list.get(0)).getBindId();

        BankCardVerifyCmd bankCardVerifyCmd = new BankCardVerifyCmd("28A104");
        bankCardVerifyCmd.setOrderNo(GlobalConstants.orderNo);
        bankCardVerifyCmd.setTerminalType("2");
        bankCardVerifyCmd.setBindId(bindId);
        bankCardVerifyCmd.setPayMode("0");
        bankCardVerifyCmd.setCardNum(((BankCard) list.get(0)).getCardNum());
        bankCardVerifyCmd.setUserId(((BankCard) list.get(0)).getUserId());
        bankCardVerifyCmd.setIdentType(((BankCard) list.get(0)).getIdentType());
        bankCardVerifyCmd.setIdNo(((BankCard) list.get(0)).getCardIdNo());
        // getSecureData is called with 1 for the key data and 2 for the sign data; the same pair
        // is used in bindCard.
        bankCardVerifyCmd.setKeyData(AppUtils.getSecureData(context, 1));

        bankCardVerifyCmd.setSignData(AppUtils.getSecureData(context, 2));
        bankCardVerifyCmd.setTimestamp(AppUtils.getTimestamp());
        bankCardVerifyCmd.setDeviceId(AppUtils.getDeviceId(context));
        bankCardVerifyCmd.setAccountInfo(AppUtils.getClientVersion());

        NetDispatcher.send(context, bankCardVerifyCmd, this, false);
    }

    /**
     * 发送绑卡信息
     */
    private void bindCard() {
        //解析本地数据
        ArrayList bindCardList = (ArrayList) PaymentState.sessionParams.get("bankcardList");//绑定卡信息
        // Uses the first card like retryPay, but sends empty identity type and number instead of
        // the card's values.
        String bindId = ((BankCard) bindCardList.get(0)).getBindId();//绑定卡ID


        PayCmd payCmd = new PayCmd("28A204");
        payCmd.setOrderNo(GlobalConstants.orderNo);
        payCmd.setTerminalType("2");
        payCmd.setBindId(bindId);
        Logger.debug("InitApp", "bindId:" + bindId);
        payCmd.setPayMode("0");
        payCmd.setCardNum(((BankCard) bindCardList.get(0)).getCardNum());
        payCmd.setUserId(((BankCard) bindCardList.get(0)).getUserId());
        payCmd.setIdentType("");
        payCmd.setIdNo("");

        payCmd.setKeyData(AppUtils.getSecureData(context, 1));
        payCmd.setSignData(AppUtils.getSecureData(context, 2));
        payCmd.setTimestamp(AppUtils.getTimestamp());
        payCmd.setDeviceId(AppUtils.getDeviceId(context));
        payCmd.setAccountInfo(AppUtils.getClientVersion());

        // The PayCmd response returns to onSuccess, which opens the pay dialog as card type "1".
        NetDispatcher.send(context, payCmd, this, false);
    }
}
