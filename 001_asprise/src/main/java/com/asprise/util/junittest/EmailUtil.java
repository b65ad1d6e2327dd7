/*
 * Decodes a fixed Base64 text with Base64DecoderStream.decode and prints the resulting bytes as a
 * string read in the gb2312 charset.
 */
package com.asprise.util.junittest;

import com.asprise.util.io.Base64DecoderStream;

import java.io.UnsupportedEncodingException;

public class EmailUtil {
	public static void main(String[] args) throws UnsupportedEncodingException {
		// Base64 text holds only ASCII characters, so getBytes() yields the same bytes under any
		// common default charset.
		String msg = "ztKwrsTjDQoNCg0Kv7TQxdaux7DS0b6t09DV4tH5tcTUpLjQDQoNCg0KtKbFriDNr8TQINSt1PIg1K3BwiC/7cjdIM7et6jX1LDODQoNCrK5vsgg19Sx1SDKzbuzILu1ILzd1KYNCg0KzezB9CC31rHwILbUz/Ig07W99A0KDQrI2rrPIMn9zNog1eTS5CDA68miDQoNCsHpu+ogxq7JoiDX8NbYINnJwM8gDQoNCg0KxOOwrs7SICC4/LCuDQogICDE47XE1K3U8rrNw8C1wg0KztLFrMGmtdjFrMGmtdjN7L7Ius3M+b+/DQogICDE47XEy7zP67rNzfW5+g0KxOPU2rPHsaS0sMewDQogICC4qcrT18XO0g0KICAgzPLXxcnLv9og38bXxdHODQogICDBrND4tcS2r9f31rvKx7aouPENCsyrtuDJy820DQogICDSu7Xjvs2/yb2rwb3Iy7TBxsYNCsO7wcu84crYDQogICDSu8fQ1tXI58bR06K3ycLkDQrEx87SDQogICDO0g0KICAgyKW19LXNxvi6zdPv0dQNCiAgINf2usPV/ci3us2zybmmDQrFrMGmtcS40MfpyNTIu8601qoNCiAgILWrztLSqsynxvDO0rXEzbfCrQ0KICAgt8W19NL19rK8q8GmxrSyqw0KICAg1fm1vdfuuvO1xNfw0c8NCiAgILrNvaHIq7XEyMu48Q0KDQrO0rCuxOMNCg==";
		byte[] bytes = Base64DecoderStream.decode(msg.getBytes());
		// This constructor throws UnsupportedEncodingException when the JVM lacks gb2312, which is
		// why main declares it.
		String s = new String(bytes, "gb2312");
		System.out.println(s);
	}
}
