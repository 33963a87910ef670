/*
 * Handles taps on a PasswordKeyboard's key grid and changes the owner's package-visible state
 * directly. A digit is written into the six-byte passBuffer, encrypted through the owner and kept
 * as one pwdParts entry. Del drops the last entry and rebuilds the buffer, and the done key hides
 * the dialog's keyboard layout. The masked view grows or shrinks by two characters per digit, in
 * step with pwdParts.
 */
package cn.alrovan.pppayment.keyboard;

import android.view.View;
import android.widget.AdapterView;

import cn.alrovan.utils.Logger;

import java.util.Map;

class KeyClickListener implements AdapterView.OnItemClickListener {

	final PasswordKeyboard owner;
	
	KeyClickListener(PasswordKeyboard keyboard){
		owner = keyboard;
	}
	
	@Override
	public void onItemClick(AdapterView adapter, View view, int index, long id) {
        // Items are the Maps built by PasswordKeyboard.buildKeys, and their "key" entry holds a
        // digit, "Del" or the done label.
        Map temp = (Map) adapter.getItemAtPosition(index);
        String val = temp.get("key").toString();
        if (val.equals("Del")) {
        	int s = owner.passwordView.getText().length();
            if (s > 0) {
            	char[] tmpCharSeq = owner.passwordView.getText().toString().toCharArray();
            	// For example, three digits show " • • •" (s = 6). The last part is dropped, the
            	// buffer is zeroed and refilled from the two parts left, and the text is cut to 4
            	// characters.
            	if(owner.pwdParts.size()>1){
            		owner.pwdParts.remove(owner.pwdParts.size()-1);
            		System.arraycopy(new byte[6], 0, owner.passBuffer, 0, 6);
            		System.arraycopy(owner.getPassword(), 0, owner.passBuffer, 0, owner.getPassword().length);
            		// each entered digit is shown as two characters (" •")
            		owner.passwordView.setText(tmpCharSeq, 0, s-2);
            		Logger.debug("KeyboardPopupWindow", "will set passWord items:"+owner.passwordView.getText().toString());
            	}
            	else if(owner.pwdParts.size()==1){
            		owner.pwdParts.clear();
            		owner.passwordView.setText("");
            	}
            }
        }
        else if(val.equals("完成")){
        	owner.dialog.keyboardLayout.setVisibility(View.GONE);
        }
        else{
        	// Only six digits are taken. tmpPos, the count entered so far, is where the new digit
        	// is written, and the first digit zeroes the buffer before that.
        	if(owner.pwdParts.size()<6){
        		int tmpPos = owner.pwdParts.size();
        		if(tmpPos == 0) System.arraycopy(new byte[6], 0, owner.passBuffer, tmpPos, 6);
        		System.arraycopy(val.getBytes(),0, owner.passBuffer, tmpPos, val.getBytes().length);
        		byte[] partBuf = owner.encryptPassword(owner.passBuffer, 1);
        		System.arraycopy(partBuf, 0, owner.passBuffer, tmpPos, partBuf.length);
        		Logger.debug("KeyboardPopupWindow", "will append passWord items:"+owner.passwordView.getText().toString()+"|"+owner.passwordView.getText().toString().length());
        		owner.pwdParts.add(partBuf);
        		owner.passwordView.append(" •");
        	}
        }
	}

}
