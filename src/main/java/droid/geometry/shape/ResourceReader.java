/*
 * Reads a raw resource line by line into one string. Each line ends with "\r\n" whatever line
 * endings the source uses. If closing the reader fails, the text read so far is returned. Any
 * other failure prints its stack trace and returns null.
 */
package droid.geometry.shape;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ResourceReader 
{
	/*
	 * Reads a raw resource as text. Returns null if the resource
	 * cannot be opened or read.*/
	public static String readRawResource(Context context, int resID)
	{
		StringBuilder body=new StringBuilder();
	    BufferedReader bufferedReader=null;
	    try
	    {
	       try
	       {
	          bufferedReader=new BufferedReader(new InputStreamReader(context.getResources().openRawResource(resID)));
	          String nextLine;
		      while ((nextLine=bufferedReader.readLine())!=null)
		      {
		         body.append(nextLine);
		         // For example, a resource holding "a\nb" yields "a\r\nb\r\n".
		         body.append("\r\n");
		      }
	       }
	       finally
	       {
		      if (bufferedReader != null)
		      {
		         try
		         {
			        bufferedReader.close();
		         }
		         catch (IOException ioe)
		         {
			        ioe.printStackTrace();
			        return body.toString();
		         }
		         catch (Resources.NotFoundException nfe)
		         {
			        nfe.printStackTrace();
			        return body.toString();
		         }
		      }
	       }
	       return body.toString();
	   } 
	   catch (Throwable t)
	   {
		 t.printStackTrace();
	   }

	 return null;
   }
}
