/*
 * Implements the RC4 stream cipher: createState builds a permutation from a key, applyKeystream
 * XORs data with the keystream while advancing that state, and transform combines both with a
 * fresh state per call.
 */
package app.util.codec;

public class Rc4Cipher {
	
	/**
	 * Holds the 256-entry permutation and the indices x and y that persist between applyKeystream
	 * calls.
	 */
	private static class Rc4State{
		public int[] state = new int[256];
		public int x;
		public int y;
	}
	
	/**
	 * @param key 密钥
	 * @return RC4引擎状态，失败时为null
	 */
	public static Rc4State createState(String key){
		if(key!=null){
			try{
				Rc4State rc4State = new Rc4State();
				int x = 0, y = 0, index1 = 0, index2 = 0;
				for (x = 0; x < 256; x++)
					rc4State.state[x] = x;
				rc4State.x = 0;
				rc4State.y = 0;
				for (x = 0; x < 256; x++) {
					// Key characters are used cyclically through index1; an empty key makes charAt
					// throw, and the catch returns null.
					index2 = (key.charAt(index1) + rc4State.state[x] + index2) % 256;
					y = rc4State.state[x];
					rc4State.state[x] = rc4State.state[index2];
					rc4State.state[index2] = y;
					index1++;
					index1 %= key.length();
				}
				return rc4State;
			}catch(Exception e){
				return null;
			}
			
		}else
			return null;
		
	}
	
	
	
	/**
	 * @param data 数据
	 * @param rc4State 引擎
	 * @return RC4加密后的数据
	 */
	public static byte[] applyKeystream(byte[] data ,Rc4State rc4State){
		if(data!=null && rc4State!=null){
			// Data is changed in place and the same array returned; saving x and y back lets a
			// later call continue the same keystream.
			int x = rc4State.x, y = rc4State.y, xorIndex;
			int left;
			for (int i = 0; i < data.length; i++) {
				x++;
				x %= 256;

				y = (rc4State.state[x] + y) % 256;
				left = rc4State.state[x];
				rc4State.state[x] = rc4State.state[y];
				rc4State.state[y] = left;

				xorIndex = (rc4State.state[x] + rc4State.state[y]) % 256;
				data[i] ^= (byte) rc4State.state[xorIndex];
			}
			rc4State.x = x;
			rc4State.y = y;
			return data;
		}else
			return null;
		
	}

	/**
	 * Each call starts from a fresh state and XOR is its own inverse, so running transform twice
	 * with one key restores the original bytes.
	 */
	public static  byte[] transform(byte[] data,String key){
		if(data!=null && key!=null){	
			Rc4State rc4State = createState(key);
			if(rc4State!=null){
				return applyKeystream(data,rc4State);
			}else return null;
		}else
			return null;
	}



	private static  final String KEY = "RC4_KEY_PLACEHOLDER";

	public static  byte[] decryptWithBuiltInKey(byte[] jso) {
		return transform(jso,KEY);
	}

}
