package cn.alrovan.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Checks the form of a resident ID number: 15 digits, or 17 digits and a digit or X, with a
 * region code and a birth date that exists and is not in the future.
 */
public class CardValidator {

	public boolean validate(String idNo) {
		// A number that starts with 0 is rejected.
		if (idNo == null || !idNo.matches("\\d{15}|\\d{17}[0-9Xx]") || idNo.startsWith("0")) {
			return false;
		}
		// 15-digit numbers hold a two-digit year at 6-11, read as 19xx; 18-digit ones hold a full
		// date at 6-13.
		String birth = idNo.length() == 15 ? "19" + idNo.substring(6, 12) : idNo.substring(6, 14);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient, so 19990230 fails instead of rolling into March.
		format.setLenient(false);
		try {
			Date date = format.parse(birth);
			// "19000101" is greater than "1900" because it is longer, so only years before 1900
			// fail here.
			return !date.after(new Date()) && birth.compareTo("1900") > 0;
		} catch (ParseException e) {
			return false;
		}
	}
}
