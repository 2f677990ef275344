/** Stand-in for the SDK's utility library com.startobj.util (not served by any registry): the server answered an error code;
 *  the message is the server's msg. */
package com.startobj.util.http;

public class SOServertReturnErrorException extends Exception {

    public SOServertReturnErrorException(String msg) {
        super(msg);
    }
}
