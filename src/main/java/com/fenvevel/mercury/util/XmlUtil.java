/*
 * Wraps CkXml to load, decrypt, compress and save XML, and reads question-set data from storage.
 * GetAllQuestionSetMetas scans each subdirectory under the question-set root for meta.xml. It
 * hands that path to loadMetaDataFromStorage, which reads the file into a string with
 * loadXMLFromStorage and maps the root's children onto a QuestionSetMeta. getMaterialName and
 * getMaterialPath read files the same way and walk the root's direct children. Each GetChild2 is
 * paired with GetParent2, so the single CkXml cursor returns to the root before the next index.
 * Every method builds its own CkXml, so calls share no state.
 */
package com.fenvevel.mercury.util;

import android.content.Context;
import android.util.Log;

import com.chilkatsoft.CkXml;
import com.fenvevel.mercury.model.QuestionSetMeta;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;

public class XmlUtil {
	/**
	 * Returns null only when the file fails to load. Otherwise the root is decrypted with
	 * APPSettings.CIPHER_KEY and unzipped only if decryption succeeds. A failed decryption
	 * therefore still returns the loaded object, without UnzipTree having run.
	 */
	public static CkXml decryptXml(String encryptedXmlFilePath) {
		CkXml ckxml = new CkXml();
		
		boolean success = ckxml.LoadXmlFile(encryptedXmlFilePath);
		
		if (!success) {
			ckxml = null;
		}

		else
		{
			ckxml.GetRoot2();
			
			success = ckxml.DecryptContent(APPSettings.CIPHER_KEY);
			
			if (success) {
				ckxml.UnzipTree();	//decompress/gunzip and base64decode
			}
		}
		
		return ckxml;
	}
	
	/**
	 * Only compresses the parsed tree with ZipTree and returns its XML text; no cipher call is
	 * made here. A buffer that fails to parse yields an empty string, and its error text goes to
	 * standard output.
	 */
	public static String encryptXml(String xmlBuffer) {
	    CkXml ckxml = new CkXml();
	
	    boolean success = ckxml.LoadXml(xmlBuffer);
	    String xmldata = "";
	    
	    if (!success) {
	        System.out.println(ckxml.lastErrorText());
	    } else {
			ckxml.ZipTree();
			xmldata = ckxml.getXml();
			System.out.println(xmldata);
	    }
	    
	    return xmldata;
	}

	/**
	 * Creates the file first when it is absent; an IOException there is only printed and the
	 * method carries on. It then parses xmldata into a new CkXml, saves it to filePath, and logs
	 * only when the save fails.
	 */
	public static void writeToSdCard(String xmldata, String filePath) {
		File file = new File(filePath);
	    if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		CkXml ckxml = new CkXml();
		
	    ckxml.LoadXml(xmldata);
	    boolean success = ckxml.SaveXml(filePath);
	    
	    if (!success) {
	        Log.e("CKXML", "Save bookmark question to xml file failed");
	    }
	}
	
	public static ArrayList<QuestionSetMeta> GetAllQuestionSetMetas(Context ctx) {
		ArrayList<QuestionSetMeta> metas = new ArrayList<QuestionSetMeta>();

		FilenameFilter filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.equals("meta.xml");
			}
		};
		
		File appRootDir = new File(FileUtil.getQuestionSetPathRoot(ctx));

		// listFiles returns null when the root is missing or not a directory, which leaves the
		// returned list empty.
		File[] kitDirectories = appRootDir.listFiles();

		if (kitDirectories != null) {
			for (int i = 0; i < kitDirectories.length; i++) {
				if (kitDirectories[i].isDirectory()) {
					File[] files = kitDirectories[i].listFiles(filter);
					if (files.length != 0) {
						// The filter admits only the exact name meta.xml, so files holds at most
						// one entry and this check always passes.
						if (!files[0].getName().equals("meta.xml")) {
							continue;
						}
						QuestionSetMeta meta = null;
						try {
							meta = loadMetaDataFromStorage(files[0].getAbsolutePath());
						} catch (NumberFormatException e) {
							// A set whose ID, Point or Version is not a number is skipped.
						}
						if ( meta != null) {
							metas.add(meta);
						}
					}
				}
			}
		}

		return metas;
	}

	private static QuestionSetMeta loadMetaDataFromStorage(String metaPath)
	{
		// Everything before the last '/' is kept to make Cover absolute. For example,
		// .../kit1/meta.xml with Cover c.png gives mCover .../kit1/c.png.
		String parentDir = metaPath.substring(0, metaPath.lastIndexOf("/"));
		String xmldata = loadXMLFromStorage(metaPath);

		QuestionSetMeta meta = new QuestionSetMeta();
		CkXml ckxml = new CkXml();

	 //did I load OK?
		boolean success = ckxml.LoadXml(xmldata);
		// A parse failure returns null, which GetAllQuestionSetMetas skips.
		if (!success)
		{
			meta = null;
		} else
		{
			ckxml.GetRoot2();                               
			int childNum = ckxml.get_NumChildren();     
			// Only direct children of the root are read; if a tag repeats, the later value
			// overwrites the earlier one.
			for (int i=0; i<childNum; i++) {
				ckxml.GetChild2(i);                            
				if(ckxml.TagEquals("QuestionSetID")){
					// parseInt throws NumberFormatException on non-numeric ID, Point or Version
					// text, and GetAllQuestionSetMetas then skips the set. Unknown tags are
					// ignored.
					meta.mQuestionSetId = Integer.parseInt(ckxml.content());
				} else	if(ckxml.TagEquals("QuestionSetName")){
					meta.mQuestionSetName = ckxml.content();
				} else	if(ckxml.TagEquals("XMLFileName")){
					meta.mFileName = ckxml.content();
				} else	if(ckxml.TagEquals("Cover")){
					meta.mCover = parentDir + File.separator + ckxml.content();
				} else	if(ckxml.TagEquals("Description")){
					meta.mDescription = ckxml.content();
				} else	if(ckxml.TagEquals("Point")){
					meta.mPoint = Integer.parseInt(ckxml.content()) ;
				} else	if(ckxml.TagEquals("Version")){
					meta.mVersion = Integer.parseInt(ckxml.content());
				} else	if(ckxml.TagEquals("Url")){
					meta.mUrl = ckxml.content();
				}
				ckxml.GetParent2();                           
			}
		}
		return meta;
	}

	/**
	 * Reads the whole file line by line and ends every line with '\n', whatever the original line
	 * break was. On IOException the error is logged and whatever was read so far, possibly an
	 * empty string, is returned.
	 */
	private static String loadXMLFromStorage(String xmlFileName)
	{
	    
	    File file = new File(xmlFileName);
	    StringBuilder sb = new StringBuilder();
	    try {
	        //Open File
	        BufferedReader br = new BufferedReader(new FileReader(file));
	        //Read String line by line
	        String line;

	        while ((line = br.readLine()) != null) {
	            sb.append(line);
	            sb.append('\n');
	        }
	        br.close();
	    }
	    catch (IOException e) {
	        Log.e("xmlservice.java", e.getMessage());
	    }
	    String xmldata = sb.toString();

	    return xmldata;
	}

	// Return a ordered list contain materialname. Each materialname have path. 
	public static ArrayList<String> getMaterialName(String sequenceXmlFileName) {
		ArrayList<String> sequence = new ArrayList<String>();
		String xmldata = loadXMLFromStorage(sequenceXmlFileName);
		
		CkXml ckxml = new CkXml();

		 //did I load OK?
		boolean success = ckxml.LoadXml(xmldata);
		// Yields null when the text does not parse; a root without children gives an empty list,
		// in document order otherwise.
		if (!success)
		{
			sequence = null;
		} else
		{
			ckxml.GetRoot2();                               
			int childNum = ckxml.get_NumChildren();       
			for (int i=0; i<childNum; i++) {
				ckxml.GetChild2(i);              
				sequence.add(ckxml.content());            //retrieve the text content
				ckxml.GetParent2();                           
			}
		}
		return sequence;
	}

	// Return a ordered list contain material path. Each material have a name. 
	public static ArrayList<String> getMaterialPath(String sequenceXmlFileName) {
		ArrayList<String> sequence = new ArrayList<String>();
		String xmldata = loadXMLFromStorage(sequenceXmlFileName);
		
		CkXml ckxml = new CkXml();

		 //did I load OK?
		boolean success = ckxml.LoadXml(xmldata);
		if (!success)
		{
			sequence = null;
		} else
		{
			ckxml.GetRoot2();                               
			int childNum = ckxml.get_NumChildren();       
			for (int i=0; i<childNum; i++) {
				ckxml.GetChild2(i);       
				String path = ckxml.getAttrValue("path");
				// The path attribute is used only when it has at least two characters; a missing,
				// empty or one-character path falls back to the element text. For example,
				// path="a" yields the text, while path="m/1.mp3" yields m/1.mp3.
				if (path==null || path.length() < 2) {
					sequence.add(ckxml.content());
				}else
				{
					sequence.add(ckxml.getAttrValue("path"));
				}
				ckxml.GetParent2();                           
			}
		}
		return sequence;
	}
}
