/*
 * copyfile copies one readable regular file to a destination in 1024-byte chunks, creating missing
 * parent folders and deleting an existing destination only when overwrite is true; otherwise it
 * returns and leaves that file alone. Errors are printed, not thrown, so the caller gets no signal
 * that a copy failed. main splits a bracketed date and prints its day part.
 */
package com.bn.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class Tools {
	
	//复制文件
    public static void copyfile(File source,File dest,Boolean overwrite){  
          
       //如果源文件不存在  
       if(!source.exists()){  
           return;  
       }  
       //如果源文件不是文件  
       if(!source.isFile()){  
           return;  
       }  
       //如果源文件不可读  
       if(!source.canRead()){  
           return ;  
       }  
       //如果目标文件的父目录不存在  
       if(!dest.getParentFile().exists()){  
           dest.getParentFile().mkdirs();  
       }  
       //如果文件存在且可以覆盖目标文件  
       if(dest.exists() && overwrite){  
           dest.delete();  
       } else if (dest.exists()) {
           return;
       }  
       FileInputStream in = null;
       FileOutputStream out = null;
       try {  
           //开始复制文件  
           in=new FileInputStream(source);  
           out=new FileOutputStream(dest);  
           byte[] b=new byte[1024];  
           int n=0;  
           // read returns -1 at end of file, which ends the loop.
           while((n=in.read(b))>0){  
              out.write(b, 0, n);  
           }  
       } catch (Exception e) {  
           e.printStackTrace();  
       } finally {
           // Streams are closed whether copying succeeds or fails.
           try {
               if (in != null)
                   in.close();
               if (out != null)
                   out.close();
           } catch (Exception e1) {
               e1.printStackTrace();
           }
       }    
    }  
	/**
	 * Trace: "[2016-01-05]" loses its brackets to "2016-01-05", splits into "2016", "01" and "05",
	 * and prints "05".
	 */
	public static void main(String[] args) {
		String s="[2016-01-05]";
		s=s.replace("[","").replace("]","");
		String[] datestr=s.split("-");
		System.out.println(datestr[2]);
	}


}
