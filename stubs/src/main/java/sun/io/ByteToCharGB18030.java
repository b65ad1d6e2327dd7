/*
 * Stand-in for sun.io.ByteToCharGB18030 (see ByteToCharConverter): decodes GB18030.
 */
package sun.io;

import java.nio.charset.Charset;

public class ByteToCharGB18030 extends ByteToCharConverter {

    public ByteToCharGB18030() {
        super(Charset.forName("GB18030"));
    }
}
