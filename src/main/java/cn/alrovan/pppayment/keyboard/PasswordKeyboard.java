/*
 * Builds and drives an on-screen password keypad inside a dialog. attachKeyboard binds a TextView
 * and the dialog's grid once, then fills the grid with a freshly shuffled key layout, and
 * refreshKeyboard reshuffles it later. Taps go to KeyClickListener, which shares pwdParts,
 * passBuffer, passwordView and dialog with this class and stores one encrypted part per digit.
 * getPassword joins those parts, while encryptPassword and decodeToText wrap AppUtils calls
 * through a CryptoBuffer.
 */
package cn.alrovan.pppayment.keyboard;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.alrovan.pppayment.NewPayDialog;
import cn.alrovan.pppayment.global.ResourceUtils;
import cn.alrovan.protocol.CryptoBuffer;
import cn.alrovan.utils.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

public class PasswordKeyboard {

	private ResourceUtils resHelper;
	
	private boolean initialized = false;
	
	private GridView keyGrid;
	
	/**
	 * Holds one byte array per entered digit, as returned by encryptPassword, so its size is the
	 * digit count, from 0 to 6.
	 */
	public Vector pwdParts;
	
	/**
	 * Six-byte working buffer that the listener writes each digit into before encrypting it. It is
	 * rebuilt from pwdParts on Del.
	 */
	byte[] passBuffer ;
	
	public AdapterView.OnItemClickListener itemListener = new KeyClickListener(this);
	
	/**
	 * Set by the first attachKeyboard call, and shows " •" for each digit.
	 */
	TextView passwordView;
	
	NewPayDialog dialog;
	
	public PasswordKeyboard(NewPayDialog dialog, ResourceUtils resHelper){
		this.dialog = dialog;
		this.resHelper = resHelper;
		pwdParts = new Vector();
		passBuffer = new byte[6];
	}
	
	// Builds the 12 keys: the ten digits in random order, plus "Del" and the done key
	private ArrayList buildKeys(int needShortKeyBoard){
		// needShortKeyBoard picks where Del sits: 1 puts it at index 9, 2 at index 5, and any
		// other value at index 1. Index 11 always holds the done key.
		int specialKeyIndex ;
		if (needShortKeyBoard == 1){
			specialKeyIndex = 9;
		}
		else if (needShortKeyBoard == 2){
			specialKeyIndex = 5;
		}
		else{
			specialKeyIndex = 1;
		}
        ArrayList list = new ArrayList();
        String[] keynums = new String[] { 
        		"0","1", "2", "3", "4",
				"5", "6", "7", "8", "9"
		};
        ArrayList tkeys = new ArrayList();
        for (int i = 0; i < 10; i++) {
            tkeys.add(keynums[i]);
        }
        Random r = new Random();
        for (int i = 0; i < 12; i++) {
            Map m = new HashMap();
            if (i == specialKeyIndex) {
                m.put("key", "Del");
            	list.add(m);
            	continue;
            }
            if (i != 11) {
                boolean isfind = false;
                // Draws random digits until one still in tkeys comes up, then removes it, so each
                // digit appears exactly once. Later slots need more draws as tkeys shrinks.
                while (!isfind) {
                    String keycode;
                    keycode = String.valueOf(r.nextInt(10));
                    for (int j = 0; j < tkeys.size(); j++) {
                        if (((String) tkeys.get(j)).equals(keycode)) {
                            m.put("key", keycode);
                            list.add(m);
                            isfind = true;
                            for (int k = 0; k < tkeys.size(); k++) {
                                if (((String) tkeys.get(k)).equals(keycode)) {
                                    tkeys.remove(k);
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }
            } else {
                m.put("key", "完成");
            	list.add(m);
            }
        }
        return list;
	}
	
	/**
	 * Runs src through AppUtils.getBase64 into a CryptoBuffer and reads the output as UTF-8. A
	 * nonzero return gives "".
	 */
	public String decodeToText(byte[] src){
		String res = "";
		CryptoBuffer cb = new CryptoBuffer();
		cb.byteData = new byte[0];
		AppUtils au = new AppUtils();
		int res_au = au.getBase64(src, src.length, cb);
		if(res_au == 0){
			try {
				res  = new String(cb.byteData, "utf-8");
			} catch (UnsupportedEncodingException e) {
				res = "";
				e.printStackTrace();
			}
		}
		return res;
	}
	
	public void refreshKeyboard(int needShortKeyBoard){
		// keyGrid is null until attachKeyboard has run, so this does nothing before then.
		if(keyGrid!=null)
			keyGrid.setAdapter(new SimpleAdapter(dialog, buildKeys(needShortKeyBoard),ResourceUtils.getResId(dialog, "zsht_griditems", 2), 
					new String[] { "key" }, new int[] { ResourceUtils.getResId(dialog, "zsht_bt_item", 1) }));
	}
	
	public void attachKeyboard(View parent, int needShortKeyBoard){
		// Binding happens once, and parent must be a TextView and the dialog must contain the
		// pp_gv_keyboard grid. Every call, the first included, installs a newly shuffled layout.
		if(!initialized){
			passwordView = (TextView)parent;
			keyGrid = (GridView)dialog.findViewById(ResourceUtils.getResId(dialog, "pp_gv_keyboard", 1));
			keyGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
			keyGrid.setClickable(true);
			keyGrid.setOnItemClickListener(itemListener);
			initialized = true;
		}
		keyGrid.setAdapter(new SimpleAdapter(dialog, buildKeys(needShortKeyBoard),ResourceUtils.getResId(dialog, "zsht_griditems", 2), 
				new String[] { "key" }, new int[] { ResourceUtils.getResId(dialog, "zsht_bt_item", 1) }));
	}
	
	public byte[] getPassword(){
		// Part i is copied starting at byte i into an array sized by the part count. With
		// single-byte parts the result is one byte per digit, in entry order.
		int len = pwdParts.size();
		byte[] dest = new byte[len];
		for(int i=0;i<len;i++){
			System.arraycopy(pwdParts.get(i), 0, dest, i, ((byte[])pwdParts.get(i)).length);
		}
		return dest;
	}

	/**
	 * passwordEncrypt fills the CryptoBuffer, and whatever byteData holds afterwards is returned;
	 * it starts as an empty array. keyIndex is passed through unchanged, and the listener uses 1.
	 */
	public byte[] encryptPassword(byte[] source, int keyIndex){
		CryptoBuffer cb = new CryptoBuffer();
		cb.byteData = new byte[0];
		AppUtils appUtils = new AppUtils();
		appUtils.passwordEncrypt(source, keyIndex, cb);
		return cb.byteData;
	 }
	
}
