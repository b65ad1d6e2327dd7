package com.asprise.util.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

/**
 * The stream closes the underlying socket as well when closed calles <b>When use: </b><p>
 * 
 * When wrapping a <code>SocketInputStream</code> between a Socket. Example:
 * <pre>
 *
 * Socket socket = getConnectedSocket();
 *
 * // Wrapping:
 * InputStream in = socket.getInputStream();
 * if( intInputStream() ){
 *   in = new SocketInputStream(socket, in);
 * }
 *
 * ...
 *
 * // Close:
 * in.close();  // Socket closed as well
 * </pre>
 *
 */
public class SocketInputStream extends FilterInputStream{

    /**
     * This stream owns the socket: closing the stream closes the socket as well.
     */
    private Socket socket;
    
    /**
     * Constructs.
     *  
     * @param socket Socket from which we take the underlying stream.
     * @param stream Stream which we wrap
     */    
    public SocketInputStream(Socket socket, InputStream stream){
        super(stream);
        this.socket = socket;
    }    
    
    /**
     * The wrapped stream is closed first, then the socket. If the stream's close throws, the
     * socket close is not reached.
     */
    public void close() throws IOException{
        super.close();
        socket.close();
    }  
    
    // ------------------------------------------------------------------------------------------
}
