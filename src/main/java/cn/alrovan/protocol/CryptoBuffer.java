package cn.alrovan.protocol;

/**
 * Output holder of the payment library's natives: they leave their result in byteData (the
 * native code fills the field by this name).
 */
public class CryptoBuffer {

	public byte[] byteData;

	/**
	 * Null until a native method or AppUtils has written a result.
	 */
	public byte[] getByteData() {
		return byteData;
	}
}
