/*
 * Stand-in for sun.io.CharToByteGB18030 (see CharToByteConverter): encodes GB18030.
 */
package sun.io;

import java.nio.charset.Charset;

public class CharToByteGB18030 extends CharToByteConverter {

    public CharToByteGB18030() {
        super(Charset.forName("GB18030"));
    }
}
