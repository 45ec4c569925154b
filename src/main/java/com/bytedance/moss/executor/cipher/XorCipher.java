/*
 * XORs the first length bytes of an array in place with a repeating eight-entry key table.
 */
package com.bytedance.moss.executor.cipher;

public final class XorCipher {
  private static final int BUFF_SIZE = 8;
  private static int[] keys = new int[BUFF_SIZE];
  /**
   * Key position kept across decrypt calls on one instance: after 10 bytes the next byte uses
   * keys[10 % 8], that is keys[2].
   */
  private int offset = 0;
  public XorCipher() {
    initKeys();
  }

  private static void initKeys() {
    int totalLen = BUFF_SIZE;
    for (int i = 0; i < totalLen; i++) {
      keys[i] = 0x90 + i;
    }
  }

  /**
   * 解密
   * @param bytes 输入数据
   * @param length 长度
   */
  public final void decrypt(byte[] bytes, int length) {
    for (int i = 0; i < length; i++) {
      bytes[i] = (byte) (bytes[i] ^ keys[(offset++) % BUFF_SIZE]);
    }
  }
}
