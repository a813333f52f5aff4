package com.fenrivo.common;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Const {

	public static final String LOG_TAG = "Vendorapp";	
	public static int bufferSize = 1024;

	
	public static String xmlHost ="http://m.lecture.example";
	public static String xmlPort ="80";
	

	public static final String apkDownHostUrl = xmlHost + ":"+xmlPort+"/app";
		
	
	////////////////다운로드 및 파일 관련
	
	public static final String appDir = Environment.getExternalStorageDirectory() + "/Vendorapp/school"; //생성 Main 디렉토리 

	public static final String appApkDir = appDir + "/apk/"; //생성 apk directory
	
	public static final String appCacheDir= appDir + "/zip/"; //생성 zip cache directory
	

    public static void strDownUrlDel(String fileName) {
		
		File DownDir = new File(fileName);
		if( DownDir.exists())
		{		
			DownDir.delete(); //폴더가 존재하면 지우고
		}

	}
    
	/*폴더 생성
	 * 폴더명을  매개변수로 전달하면 해당 폴더가 존재하면 생섬성공
	 * 존재하지 않으면 폴더 생성후 결과값 반환
	 * */
	public static String strDownUrl(String fileName) {		
			
			File DownDir = new File(fileName);
			if( !DownDir.exists())
			{		
				DownDir.mkdirs(); //폴더가 존재하지 않을경우 
			}
	
		return fileName;
	}
	
	

	/**********************************************************************
	 * 날자를 구한다.
	 **********************************************************************/		
	public static String getTime(){            		

		SimpleDateFormat  dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault());

		return dateFormat.format(new Date(System.currentTimeMillis()));
	}

	
}
