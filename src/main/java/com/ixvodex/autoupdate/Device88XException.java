package com.ixvodex.autoupdate;

/**
 * Raised by getFlashFreeSpace when the device does not know the free-space query; carries an
 * optional code and detail message apart from the exception message.
 */
public class Device88XException extends Exception {

	private static final long serialVersionUID = -5976283717964713004L;
	private int m_ErrorCode;
    private String m_ErrorMessage;
    
    /**
     * Device88XException - Constructor with default message.
     */
    public Device88XException(){ 
        super("Web Interface Exception"); 
        initVars();
    }

    /**
     * Device88XException - Constructor with user defined message.
     * This constructor can be used when a custom message is desired.
     * @param message - User set message
     */
    public Device88XException(String message) {
       super(message);
       initVars();
    }

    /**
     * Device88XException - Constructor with user defined error
     * object.  The resulting log message will be the message from the object.
     * @param cause - User defined error object
     */
    public Device88XException(Throwable cause) { 
       super(cause);
       initVars();
    }

    /**
     * Device88XException - Constructor with user defined message
     * and user defined error object.
     * This constructor can be used when a custom message is desired.
     * @param message - User set message
     * @param cause - User defined error object
     */
    public Device88XException(String message, Throwable cause) {
       super(message, cause);
       initVars();
     }

    private void initVars() {
    	m_ErrorCode=0;  // Currently unused error code
    	// The detail message is separate from getMessage() and stays null until setErrorMessage is
    	// called.
    	m_ErrorMessage=null;
    }
    
    public int getErrorCode() {
        return m_ErrorCode;
    }
    
    public void setErrorCode(int code){
    	m_ErrorCode = code;
    }

    public void setErrorMessage(String message) {
    	this.m_ErrorMessage = message;
    }
    
    public String getErrorMessage(){
    	return m_ErrorMessage;
    }

}
