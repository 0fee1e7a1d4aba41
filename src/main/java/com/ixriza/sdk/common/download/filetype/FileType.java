/*
 * Maps integer file-type codes to the helper that handles download events for that type; Voice,
 * with code 1, is the only entry.
 */
package com.ixriza.sdk.common.download.filetype;

public enum  FileType {
    Voice(1, new VoiceFileTypeHelper());

    private int mType;
    private AbstractFileTypeHelper mHelper;
    FileType(int type, AbstractFileTypeHelper helper){
        mType = type;
        mHelper = helper;
    }

    public int getType(){
        return mType;
    }
    public AbstractFileTypeHelper getHelper(){
        return mHelper;
    }

    /**
     * Searches every value in turn; an unknown code returns null, so callers must check before
     * using the helper.
     */
    public static AbstractFileTypeHelper getFileTypeHelper(int type){
       for(FileType fileType : FileType.values()){
           if(fileType.getType() == type){
               return fileType.getHelper();
           }
       }
       return null;
    }
}
