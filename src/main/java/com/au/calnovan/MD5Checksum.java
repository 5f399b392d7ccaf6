/*
 * Computes MD5 digests of byte arrays, streams, files or paths and returns raw bytes or
 * HexEncoder-formatted text. Every file and path variant opens a stream and passes it to the
 * stream reader, which closes the stream it is given.
 */
package com.au.calnovan;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5Checksum {
  public static byte[] createChecksum(InputStream inputstream) throws Exception {
    byte[] buffer = new byte[4096];
    MessageDigest messagedigest = MessageDigest.getInstance("MD5");
    int numRead;
    try {
    // Reads 4 KB chunks until read returns -1, digesting only the bytes actually read; a zero-byte
    // read adds nothing and the loop goes on.
    do {
        numRead = inputstream.read(buffer);
        if (numRead > 0) {
            messagedigest.update(buffer,0,numRead);
        }
    } while (numRead != -1);
    } finally {
    inputstream.close();
    }
    return messagedigest.digest();
  }

  public static byte[] createChecksum(byte[] aginput) throws Exception {
	  MessageDigest messagedigest = MessageDigest.getInstance("MD5");
      messagedigest.update(aginput, 0, aginput.length);
      return messagedigest.digest();
  }
  public static String getMD5Checksum(byte[] agfilebytes) throws Exception {
	  return HexEncoder.format(createChecksum(agfilebytes));
  }
  
  public static String getMD5Checksum(InputStream agfile) throws Exception {
	  return HexEncoder.format(createChecksum(agfile));
  }
  
  public static String getMD5Checksum(File agfile) throws Exception {
    // The stream opened here is closed inside createChecksum, even when reading fails.
    return HexEncoder.format(createChecksum(new FileInputStream(agfile)));
  }
  
  public static String getMD5Checksum(String path) throws Exception {
	    return HexEncoder.format(createChecksum(new FileInputStream(path)));
  }
}
