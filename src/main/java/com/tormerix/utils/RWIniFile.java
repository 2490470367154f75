/*
 * Stores and edits text files of colon-separated key:value lines, grouped into records that open
 * with a [START] line and close with an [END] line, numbered from 0 by how many [START] lines come
 * before them. Readers such as ReadOfflineFile, getOfflineRecord and getOfflineRecordCount rescan
 * the whole file on every call. The editors updateOfflineRecord and deleteOfflineRecord copy it
 * line by line into one shared temporary file, delete the original and rename the copy over it, so
 * after a deletion the later records move down by one index. AddRecordToFile appends a
 * marker-wrapped record, while the AddItemTo helpers and addTradeInfoItem append bare lines. An
 * instance keeps one output stream for a separate write session: WriteFileInit, then addElement
 * calls, then WriteFileEnd.
 */
package com.tormerix.utils;

import com.tormerix.log.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class RWIniFile {
	
	private static String TAG = RWIniFile.class.getSimpleName();

	/**
	 * Output stream for the instance write session; null until WriteFileInit succeeds and again
	 * after WriteFileEnd, and while it is null addElement writes nothing.
	 */
	private FileOutputStream file = null;

	
	
	public RWIniFile()
	{
		
	}

	/**
	 * With mode true the stream appends to an existing file; with false it truncates the file. An
	 * open failure is only printed, and 0 is returned either way, so callers cannot tell the two
	 * outcomes apart.
	 */
	public int WriteFileInit(String fileName,boolean mode)
	{
		LogUtil.i(getClass(), "WriteFileInit...");
		try{
			file = new FileOutputStream(fileName,mode);
			LogUtil.i(getClass(), "  file = " + file);
		}catch(IOException e){
			e.printStackTrace();
		}
		
		return 0;
	}
	
	public int addElement(String content)
	{
		// Ends each item with a lone carriage return; BufferedReader.readLine treats that as a
		// line end, so ReadIniFile reads it back as one line. getBytes uses the platform default
		// charset.
		String wrdata = content +"\r";
		try{
			if (file != null)
			{
				file.write(wrdata.getBytes());
			}
		}catch(IOException e){
			e.printStackTrace();
		}
		return 0;
	}
	
	public int addElement(String tag,String value)
	{
		String wrdata = tag+":"+ value+"\r";
		try{
			if (file != null)
			{
				file.write(wrdata.getBytes());
			}
		}catch(IOException e){
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Flushes, then syncs the descriptor so the bytes reach the storage device before closing, and
	 * finally clears the field so later addElement calls do nothing.
	 */
	public void WriteFileEnd()
	{
		try{
			if(file!=null)
			{
				file.flush();
				file.getFD().sync();
				file.close();
				
				file = null;
			}
		}catch(IOException e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Returns every line of the file in order, without line terminators, or null when the file
	 * cannot be opened.
	 */
	public ArrayList<String> ReadIniFile(String fileName)
	{
		ArrayList<String>  _listStr = new ArrayList<String>();
		
			BufferedReader reader = null;  
		    try 
		    {
		    	File file = new File(fileName);
		    	if(file!=null)
		    		reader = new BufferedReader(new FileReader(file));  
		        // 一次读入一行，直到读入null为文件结束   
		        String tempLine;  
		    	
		    	while ((tempLine = reader.readLine()) != null) 
		        {  
		    		_listStr.add(tempLine);
		        }  
		    	reader.close();  
		    }catch (FileNotFoundException lE) 
		    {  
		    	_listStr = null;
		    } catch (IOException e) {  
		        e.printStackTrace();  
		    } finally 
		    {  
		        if (reader != null) 
		        {  
		            try 
		            {  
		                reader.close();  
		            } catch (IOException e1) 
		            {  
		            	e1.printStackTrace();
		            }  
		        }  
		    } 
			       
		   return _listStr; 
	}
	
	/**
	 * Collects the lines of record index, leaving out the marker lines. The counter starts at -1,
	 * so lines before the first [START] are never collected for index 0 or above. Example with
	 * index 1: the first [START] sets it to 0 and that record is skipped, the second sets it to 1
	 * and its lines are gathered, and the third sets it to 2 so the next plain line stops the
	 * loop. An index past the last record gives an empty list, and a missing file gives null.
	 */
	public static ArrayList<String> ReadOfflineFile(int index, String fileName)
	{
		ArrayList<String>  _listStr = new ArrayList<String>();
		
		BufferedReader reader = null;  
		int iCount = -1;
	    try 
	    {
	    	File file = new File(fileName);
	    	if(file!=null)
	    		reader = new BufferedReader(new FileReader(file));  
	        // 一次读入一行，直到读入null为文件结束   
	        String tempLine;  
	    	
	    	while ((tempLine = reader.readLine()) != null) 
	        {  
	    		if("[START]".equals(tempLine))
	    		{
	    			iCount++;
	    			continue;
	    		}
	    		
	    		if("[END]".equals(tempLine))
	    		{
	    			
	    			continue;
	    		}
	    		
	    		// Lines between an [END] and the next [START] keep the previous count, so stray
	    		// lines after the wanted record's [END] are still collected.
	    		if(iCount>index)
	    			break;
	    		
	    		if(iCount<index)
	    			continue;
	    		
	    		_listStr.add(tempLine);
	        }  
	    	reader.close();  
	    }catch (FileNotFoundException lE) 
	    {  
	    	_listStr = null;
	    } catch (IOException e) {  
	        e.printStackTrace();  
	    } finally 
	    {  
	        if (reader != null) 
	        {  
	            try 
	            {  
	                reader.close();  
	            } catch (IOException e1) 
	            {  
	            	e1.printStackTrace();
	            }  
	        }  
	    } 
		       
	   return _listStr; 
	}
	
	/**
	 * Builds a map from every line of the file, not from one record. Split on ':' keeps only the
	 * first two parts, so "a:b:c" stores a to b. Because split drops trailing empty parts, "a:" is
	 * skipped. A later duplicate key overwrites an earlier one, and a missing file gives null.
	 */
	public static HashMap<String,String> getOrgSendData(String fileName)
	{
		
		HashMap<String,String> fMap = new HashMap<String, String>();
		
		RWIniFile iniFile = new RWIniFile();
		
		ArrayList<String> listStr =  iniFile.ReadIniFile(fileName);
		if(listStr == null)
			return null;
		// 根据 ：解析信息， 设置属性
		String[] valPair; 
		if(listStr!=null){
			for(int i=0;i<listStr.size();i++){
				
				valPair = listStr.get(i).split(":");
				if(valPair.length <2)
					continue;
				
				fMap.put(valPair[0], valPair[1]);
			}
		}
		
		// Any field64 entry is dropped from the returned map.
		fMap.remove("field64");
		
		return fMap;
	}
	
	/**
	 * Unlike getOrgSendData, a missing file gives an empty map rather than null. An empty value is
	 * skipped here too, so "a::x" splits into a, "" and x and is not stored.
	 */
	public static HashMap<String,String> getOfflineRecord(int index,String fileName)
	{
		LogUtil.i(RWIniFile.class,"getOfflineRecord...");
		
		HashMap<String,String> fMap = new HashMap<String, String>();
		
		RWIniFile iniFile = new RWIniFile();
		
		ArrayList<String> listStr =  ReadOfflineFile(index, fileName);
		// 根据 ：解析信息， 设置属性
		String[] valPair; 
		if(listStr!=null){
			for(int i=0;i<listStr.size();i++){
				
				valPair = listStr.get(i).split(":");
				
				//未找到域数值
				if(valPair.length <=1)
					continue;
				
				if(valPair[1]==null || valPair[1].length()<=0)
					continue;
					
				fMap.put(valPair[0], valPair[1]);
			}
		}
		
		fMap.remove("field64");
		
		return fMap;
	}
	
	/**
	 * Linear scan that rereads the file once for each record, so it returns the lowest index whose
	 * tag equals val, or -1 when no record matches or there are no records.
	 */
	public static int getIndex(String tag, String val, String fileName)
	{
		int totalCount = getOfflineRecordCount(fileName);
		if(totalCount<=0)
			return -1;
		
		int i;
		String mVal = null;
		for(i=0;i<totalCount;i++)
		{
			mVal = getOfflineRecord(i, fileName).get(tag);
			
			if(mVal!=null)
			{
				if(mVal.equals(val))
					break;
					
			}
		}
		
		if(i==totalCount)
		{
			return -1;
		}
		
		return i;
	}
	
	/**
	 * Rewrites the file with every line of record index that starts with tag plus ':' replaced by
	 * tag:val. The colon keeps tag "try" from matching a "tryCount:" line. If the record has no
	 * such line, nothing is added and the file is rewritten unchanged.
	 */
	public static int updateOfflineRecord(int index,String fileName,String tag,String val)
	{
		
		LogUtil.i(RWIniFile.class,"updateOfflineRecord ... ");
		
		  BufferedReader reader = null;  
		  FileWriter fileWriter = null;
		  try 
		  {  
			  int iCount = -1;
			  File file = new File(fileName);
			  fileWriter = new FileWriter("/data/data/com.android.cuppos_aidl/tempfile.dat", true);
		      if(file!=null)
		    	reader = new BufferedReader(new FileReader(file));
		      
		      // 一次读入一行，直到读入null为文件结束   
		      String tempLine;  
		    	
		      // When the counter reaches index, the [START] line itself falls through to the tag
		      // test and is copied as it is.
		      while ((tempLine = reader.readLine()) != null) 
		      {  
		    	  
		    		if("[START]".equals(tempLine))
		    		{
		    			iCount++;
		    		}
		    		
		    		if(iCount!=index)
		    		{
		    			fileWriter.write(tempLine);
		    			fileWriter.write("\r\n");
		    			continue;
		    		}

		    		if(tempLine.startsWith(tag+":"))
		    		{
		    			fileWriter.write(tag+":"+val);
		    			fileWriter.write("\r\n");
		    			continue;
		    		}
		    		else
		    		{
		    			fileWriter.write(tempLine);
		    			fileWriter.write("\r\n");
		    		}
		      }  
		      reader.close();  
		      fileWriter.close();
		  }catch (FileNotFoundException lE) 
		  {  
		  	return -1;
		  } catch (IOException e) {  
		      e.printStackTrace();  
		      new File("/data/data/com.android.cuppos_aidl/tempfile.dat").delete();
		      return -1;
		  } finally 
		  {  
		      // These streams were already closed on the normal path; closing a java.io reader or
		      // writer a second time has no effect.
		      if (reader != null || fileWriter != null) 
		      {  
		          try 
		          {  
		              if (reader != null) reader.close();  
		              if (fileWriter != null) fileWriter.close();
		          } catch (IOException e1) 
		          {  
		          	e1.printStackTrace();
		          }  
		      }  
		  } 
		  
		// The copy replaces the original only after the loop has finished, by deleting the
		// original file and renaming the temporary file to its name.
		File file = new File(fileName);
		file.delete();
			
	    file = new File("/data/data/com.android.cuppos_aidl/tempfile.dat");
		file.renameTo(new File(fileName));
		    
		return 0;
	}

	/**
	 * Counts [START] lines only, so a missing [END] does not change the count; a missing file
	 * counts as 0.
	 */
	public static int getOfflineRecordCount(String fileName)
	{
		LogUtil.i(RWIniFile.class,"getOfflineRecordCount...");
		LogUtil.i(RWIniFile.class,"fileName = " +fileName );
		BufferedReader reader = null;  
		int iCount = 0;
	    try 
	    {
	    	File file = new File(fileName);
	    	if(file!=null)
	    		reader = new BufferedReader(new FileReader(file));  
	    	// 一次读入一行，直到读入null为文件结束   
	        String tempLine;  
	        
	        while ((tempLine = reader.readLine()) != null) 
	        {  
	        	if("[START]".equals(tempLine))
	    			iCount++;
	        }  
	    	reader.close();  
	    }catch (FileNotFoundException lE) 
	    {  
	    	return 0;
	    } catch (IOException e) {  
	        e.printStackTrace();  
	    } finally 
	    {  
	        if (reader != null) 
	        {  
	            try 
	            {  
	                reader.close();  
	            } catch (IOException e1) 
	            {  
	            	e1.printStackTrace();
	            }  
	        }  
	    } 
		       
		return iCount;
	}
	
	/**
	 * Drops every line from record index's [START] up to the next [START], including its [END] and
	 * any stray lines after it. Lines before the first [START] have count -1 and are always kept.
	 */
	public static int deleteOfflineRecord(int index,String fileName)
	{
		BufferedReader reader = null;  
		FileWriter fileWriter = null;
		try 
		{  
			  int iCount = -1;
		      File file = new File(fileName);
		      fileWriter = new FileWriter("/data/data/com.android.cuppos_aidl/tempfile.dat", true);
		      if(file!=null)
		    	reader = new BufferedReader(new FileReader(file));
		      
		      // 一次读入一行，直到读入null为文件结束   
		      String tempLine;  
		    	
		      while ((tempLine = reader.readLine()) != null) 
		      {  
		    	  
		    		if("[START]".equals(tempLine))
		    		{
		    			iCount++;
		    		}
		    		
		    		if(iCount!=index)
		    		{
		    			fileWriter.write(tempLine);
		    			fileWriter.write("\r\n");
		    			continue;
		    		}
		    	  
		      } 
		      reader.close();  
		      fileWriter.close();  
			}catch (FileNotFoundException lE) 
		{  
			return -1;
		} catch (IOException e) {  
		    e.printStackTrace();  
		    new File("/data/data/com.android.cuppos_aidl/tempfile.dat").delete();
		    return -1;
		} finally 
		{  
		    if (reader != null || fileWriter != null) 
		    {  
		        try 
		        {  
		            if (reader != null) reader.close();  
		           if (fileWriter != null) fileWriter.close(); 
		        } catch (IOException e1) 
		        {  
		        	e1.printStackTrace();
		        }  
		    }  
		} 
		
		File file = new File(fileName);
		file.delete();
			
	    file = new File("/data/data/com.android.cuppos_aidl/tempfile.dat");
		file.renameTo(new File(fileName));
			
		return 0;
	}
	
	/**
	 * Moves record index from srcFileName to the end of dstFileName. It reads before deleting,
	 * because the deletion shifts every later record down by one. An index past the last record
	 * reads an empty list, so an empty [START]/[END] pair is appended.
	 */
	public static int AddRecordToFailUploadFile(String srcFileName,int index, String dstFileName)
	{
		if(index<0)
		{
			return -1;
		}
		
		ArrayList<String> _strList = ReadOfflineFile(index,srcFileName);
		
		deleteOfflineRecord(index,srcFileName);
		
		AddRecordToFile(_strList, dstFileName);
		
		return 0;
	}
	
	/**
	 * Appends one record wrapped in the two markers; FileWriter in append mode creates the file if
	 * it is absent.
	 */
	public static int AddRecordToFile(ArrayList<String> _listStr,String dstFileName)
	{
		 FileWriter fileWriter = null;
		 try 
		 {  	      
		      int i;
		      String tempLine;
		      
		      fileWriter = new FileWriter(dstFileName, true);
			  fileWriter.write("[START]");
			  fileWriter.write("\r\n");
		      for (i=0; i<_listStr.size(); i++) 
		      {  	   
		    	   tempLine = _listStr.get(i);
		    	   fileWriter.write(tempLine);
		    	   fileWriter.write("\r\n");
		      }
		      
		      fileWriter.write("[END]");
		      fileWriter.write("\r\n");
			  fileWriter.close(); 
		      
		  }catch (FileNotFoundException lE) 
		  {  
		  	return -1;
		  } catch (IOException e) {  
		      e.printStackTrace();  
		  } finally 
		  {  
		      if (fileWriter != null) 
		      {  
		          try 
		          {  
		        	  fileWriter.close();  
		          } catch (IOException e1) 
		          {  
		          	e1.printStackTrace();
		          }  
		      }  
		  } 
		  
		  return 0;
	}
	
	/**
	 * Rotates the queue: record 0 is read, removed, then appended as the last record. With at most
	 * one record this is skipped, as it would end with the same content.
	 */
	public static int MoveFirstRecordToLast(String fileName)
	{
		if(getOfflineRecordCount(fileName)<=1)
			return 0;
		
		int index = 0;
		
		// Read first, because after the deletion index 0 names what was record 1.
		ArrayList<String> _strList = ReadOfflineFile(index,fileName);
		
		//将调第一条删除
		deleteOfflineRecord(index,fileName);
		
		AddRecordToFile(_strList, fileName);
		
		return 0;
		
	}
	
	/**
	 * These helpers append a single line with no markers. Index-based readers see such lines only
	 * if a [START] line comes before them in the file.
	 */
	public static int AddItemToICScriptResultFile(String tag,String val)
	{
		String content = tag+":"+val;
		
		return AddItemToFile(content,"/data/data/com.android.cuppos_aidl/ScriptResultoffline.dat");
	}
	
	public static int AddItemToReverseFile(String tag, String val)
	{
		String content = tag+":"+val;
		
		return AddItemToFile(content,"/data/data/com.android.cuppos_aidl/reverse.dat");
	}
	
	public static int AddItemToQueryFile(String tag, String val)
	{
		String content = tag+":"+val;
		
		return AddItemToFile(content,"/data/data/com.android.cuppos_aidl/query.dat");
	}
	
	public static int AddItemToFile(String content,String fileName)
	{
		FileWriter fileWriter = null;
		try 
		{  	      
			String tempLine = content+"\r\n";
			
			fileWriter = new FileWriter(fileName, true);
		    
			fileWriter.write(tempLine);
		    
			fileWriter.close(); 
			   
			 
		}catch (FileNotFoundException lE) 
		{  
		  	return -1;
		} catch (IOException e) {  
		      e.printStackTrace();  
		} finally 
		{  
		      if (fileWriter != null) 
		      {  
		          try 
		          {  
		        	  fileWriter.close();  
		          } catch (IOException e1) 
		          {  
		          	e1.printStackTrace();
		          }  
		      }  
		} 
		  
		return 0;
	}
	
	/**
	 * Returns 0 when the record has no tryCount entry. Otherwise the stored text is parsed as a
	 * decimal int.
	 */
	public static int getTryCount(int index,String fileName)
	{
		HashMap<String, String> hMap = getOfflineRecord(index, fileName);
		
		int tryCount = 0;
		if(hMap.get("tryCount")!=null)
		     tryCount = Integer.parseInt(hMap.get("tryCount"));
		
		return tryCount;
	}
	
	public static int setTryCount(int index,String fileName,int tryCount)
	{
		updateOfflineRecord(index, fileName, "tryCount", tryCount+"");
		
		return 0;
	}
	
	/**
	 * Read-modify-write that reads the file once and rewrites it once. The new value is stored
	 * only if the record already holds a tryCount line, because updateOfflineRecord replaces lines
	 * and never adds one.
	 */
	public static void IncreamemntTryCount(int index,String fileName)
	{
		int tryCount = getTryCount(index,fileName);
		tryCount++;
		
		setTryCount(index, fileName, tryCount);
	}
	
	public void FileClose() 
	{
		try{
			if (file != null)
				file.close();
		}catch(IOException e){
			e.printStackTrace();
		}
	}

	/**
	 * Sums the record counts of the three offline files; a missing file adds 0.
	 */
	public static int offlineTransTotalNum()
	{
		LogUtil.i(RWIniFile.class,"offlineTransTotalNum...");
		
		int totalNum =0;
		
		int count_Mag =getOfflineRecordCount("/data/data/com.android.cuppos_aidl/offline.dat");
		if(count_Mag<0) count_Mag = 0;
		
		int count_IC  =getOfflineRecordCount("/data/data/com.android.cuppos_aidl/DCICGoffline.dat");
		if(count_IC<0) count_IC = 0;
		
		int EPICNo    =getOfflineRecordCount("/data/data/com.android.cuppos_aidl/EPICGoffline.dat");
		if(EPICNo<0) EPICNo = 0;
		
		totalNum = count_Mag + count_IC + EPICNo; 
		
		LogUtil.i(RWIniFile.class,"count_Mag = "+count_Mag);
		LogUtil.i(RWIniFile.class,"count_IC = "+count_IC);
		LogUtil.i(RWIniFile.class,"EPICNo = "+EPICNo);
		LogUtil.i(RWIniFile.class,"totalNum = "+ totalNum);
		
		return totalNum;
	}
	
	/**
	 * Parses the whole trade-info file into a map, where a later line for the same key wins, then
	 * looks up voucher. It returns -1 when the file is missing, 0 when voucher has no entry, and
	 * otherwise the parsed int; a value such as "3" gives 3.
	 */
	public static int getField14Flag(String voucher)
	{
		String fileName = "/data/data/com.android.cuppos_aidl/orgTradeInfo.dat";
		BufferedReader reader = null;
		ArrayList<String>  _listStr = new ArrayList<String>();
	    try 
	    {
	    	File file = new File(fileName);
	    	if(file!=null)
	    		reader = new BufferedReader(new FileReader(file)); 
	    	// 一次读入一行，直到读入null为文件结束   
	        String tempLine;  
	        
	        while ((tempLine = reader.readLine()) != null) 
	        {  
	        	_listStr.add(tempLine);
	        }  
	    	reader.close();  
	    }catch (FileNotFoundException lE) 
	    {  
	    	return -1;
	    } catch (IOException e) {  
	        e.printStackTrace();  
	    } finally 
	    {  
	        if (reader != null) 
	        {  
	            try 
	            {  
	                reader.close();  
	            } catch (IOException e1) 
	            {  
	            	e1.printStackTrace();
	            }  
	        }  
	    }
	    
	    HashMap<String,String> fMap = new HashMap<String, String>();
	    String[] valPair; 
		if(_listStr!=null){
			for(int i=0;i<_listStr.size();i++){
				
				valPair = _listStr.get(i).split(":");
				
				//未找到域数值
				if(valPair.length <=1)
					continue;
				
				if(valPair[1]==null || valPair[1].length()<=0)
					continue;
					
				fMap.put(valPair[0], valPair[1]);
			}
		}
		
		String flag = fMap.get(voucher);
		
		if(flag==null)
			return 0;
		else
		  return Integer.parseInt(flag);
	}
	
	/**
	 * Appends "voucher:val" ended by a lone carriage return, which getField14Flag's readLine still
	 * splits as a line.
	 */
	public static void addTradeInfoItem(String voucher, String val)
	{
		
		LogUtil.i(RWIniFile.class,"WriteFileInit...");
		FileWriter file = null;;
		try{
			file = new FileWriter("/data/data/com.android.cuppos_aidl/orgTradeInfo.dat",true);
			LogUtil.i(RWIniFile.class,"  file = " + file);
		}catch(IOException e){
			e.printStackTrace();
		}
		
		String wrdata = voucher+":"+ val+"\r";
		
		if (file != null)
		{
			try {
				file.write(wrdata);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		if (file != null)
		{
			try {
				file.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Opening with append set to false truncates the file to zero length, and closing it at once
	 * leaves it empty.
	 */
	public static void cleanTradeInfo()
	{
		
		FileWriter file = null;;
		try{
			file = new FileWriter("/data/data/com.android.cuppos_aidl/orgTradeInfo.dat",false);
			LogUtil.i(RWIniFile.class,"  file = " + file);
		}catch(IOException e){
			e.printStackTrace();
		}
		
		try {
			file.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the revoke value from record 0 of the reverse file; the result is null when the entry
	 * is missing or empty, or when the file is absent.
	 */
	public static String getRevokeFlag()
	{
		HashMap<String, String> hMap = getOfflineRecord( 0, "/data/data/com.android.cuppos_aidl/reverse.dat");
		String flag = hMap.get("revoke");
		
		return flag;
	}
	/**
	 * The flag is written only if record 0 already has a revoke line, since updateOfflineRecord
	 * replaces lines and never adds one.
	 */
	public static void setRevokeFlag(String flag)
	{
		//记录是否被撤销
		RWIniFile.updateOfflineRecord(0, "/data/data/com.android.cuppos_aidl/reverse.dat", "revoke", flag); 
	}
}
