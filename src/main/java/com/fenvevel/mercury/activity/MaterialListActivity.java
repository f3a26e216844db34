/*
 * Builds a two-level list of study material from the folder tree under the material root and opens
 * the chosen item in the viewer screen. At each level, a sequence.xml file, if present, supplies
 * ordered display names and relative paths; otherwise the directory listing is used. initData
 * fills the group titles plus two maps keyed by title: one holds child names and the other child
 * paths at matching indices. initView hands the names to the adapter and reads the paths when a
 * child is clicked.
 */
package com.fenvevel.mercury.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.fenvevel.mercury.R;
import com.fenvevel.mercury.adapter.ExpandableListAdapter;
import com.fenvevel.mercury.util.FileUtil;
import com.fenvevel.mercury.util.XmlUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MaterialListActivity extends KesTestBaseActivity 
{
	private ExpandableListView mMaterialListView;
	
	/**
	 * Group titles in display order; each title is a key into the two maps below.
	 */
	private List<String> listDataHeader;
	private HashMap<String, List<String>> listDataName;
	/**
	 * Same keys and list positions as listDataName, but holding absolute paths or remote links
	 * instead of display names.
	 */
	private HashMap<String, List<String>> listDataPath;
	
	private FilenameFilter sequenceFilter = new FilenameFilter() 
	{
		@Override
		public boolean accept(File dir, String name) 
		{
			// Matches only a file named sequence.xml, in any letter case.
			return name.equalsIgnoreCase("sequence.xml");
		}
	};
	
	private FilenameFilter contentFilter = new FilenameFilter() 
	{
		@Override
		public boolean accept(File dir, String name) 
		{
			// These are substring checks, so "intro.html" passes, and so does any name that holds
			// one of these endings anywhere inside it, such as "clip.mp4.txt".
			return (name.contains(".htm") || name.contains(".html") || name.contains(".pdf") 
					|| name.contains(".mp4") || name.contains(".3gp"));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_material_list);
		
		initialization();
		
		// These buttons come from the base screen and are not used here.
		mAudioButton.setVisibility(View.INVISIBLE);
		mSubmitButton.setVisibility(View.INVISIBLE);
		mTitleText.setText(R.string.material_activity_title);
	}
	
	@Override
	public void initData()
	{
		listDataHeader = new ArrayList<String>();
		listDataName = new HashMap<String, List<String>>();
		listDataPath = new HashMap<String, List<String>>();
		
		File materialRootDir = new File(FileUtil.getMaterialPathRoot(getApplicationContext()));
		listDirs(materialRootDir);
		
	}
	
	private void listDirs(File materialRootDir){
		
		File[] dirs = materialRootDir.listFiles(sequenceFilter);
		if(dirs == null || dirs.length == 0){
			
			// Without sequence.xml, every entry of the root becomes a group titled by its file
			// name, in the unsorted order listFiles returns.
			dirs = materialRootDir.listFiles();
			for(int i = 0; i < dirs.length; i++){
				
				listDataHeader.add(dirs[i].getName());
				listFiles(dirs[i].getName(), dirs[i]);
			}
		}
		else
		{
			// Names and paths come back as parallel lists. Entry j is titled fileNames[j], and its
			// path is relative to the folder holding sequence.xml, so "unit1" under /root resolves
			// to /root/unit1.
			ArrayList<String> fileNames = XmlUtil.getMaterialName(dirs[0].getAbsolutePath());
			ArrayList<String> filePaths = XmlUtil.getMaterialPath(dirs[0].getAbsolutePath());
			String path = dirs[0].getParent();
			
			for(int j = 0; j < filePaths.size(); j++){
				File file = new File(path + File.separator + filePaths.get(j));
				listDataHeader.add(fileNames.get(j));
				listFiles(fileNames.get(j), file);
			}
		}
	}
	
	private void listFiles(String folderName, File materialRootDir)
	{
		ArrayList<String> files = new ArrayList<String>();
		ArrayList<String> paths = new ArrayList<String>();
			
		File[] dirs = materialRootDir.listFiles(sequenceFilter);
		if(dirs == null || dirs.length == 0)
		{
			// null for a plain file or a missing folder, which then lists nothing.
			dirs = materialRootDir.listFiles(contentFilter);
			for(int i = 0; dirs != null && i < dirs.length; i++)
			{
				files.add(dirs[i].getName());
				paths.add(dirs[i].getAbsolutePath());
			}
		}
		else
		{
			ArrayList<String> fileNames = XmlUtil.getMaterialName(dirs[0].getAbsolutePath());
			ArrayList<String> filePaths = XmlUtil.getMaterialPath(dirs[0].getAbsolutePath());
			String path = dirs[0].getParent();
			
			for(int j = 0; j < fileNames.size(); j++){
				files.add(fileNames.get(j));
				// Links are kept as written. Anything else is joined to sequence.xml's folder, so
				// "intro.html" in /root/unit1 becomes /root/unit1/intro.html.
				if(filePaths.get(j).contains("http") || filePaths.get(j).contains("ytv://")){
					paths.add(filePaths.get(j));
				}
				else{
					paths.add(path + File.separator + filePaths.get(j));
				}
			}
		}
		
		// Keyed by the group title, so a repeated title keeps only the last group's children in
		// both maps.
		listDataName.put(folderName, files);
		listDataPath.put(folderName, paths);
		
	}
	
	@Override
	public void initView()
	{
		mMaterialListView = (ExpandableListView)findViewById(R.id.listview_material_list);
		
		ExpandableListAdapter adapter = new ExpandableListAdapter(thisActivity, listDataHeader, listDataName);
		mMaterialListView.setAdapter(adapter);
		
		// With all groups collapsed the count equals the number of groups. A lone group is
		// expanded so its items show at once.
		int count = mMaterialListView.getCount();
        if(count == 1) {
        	for(int i = 0; i < count; i++) {
                   mMaterialListView.expandGroup(i);
         }
        }
				
		mMaterialListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() 
		{
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) 
			{
				Intent intent = new Intent();
				intent.setClass(v.getContext(), MaterialWebViewActivity.class);				
		  		// Finds the group's path list by title, then the entry at the child's index, and
		  		// passes it as the "path" extra the viewer reads.
		  		intent.putExtra("path", listDataPath.get(listDataHeader.get(groupPosition)).get(childPosition));
				v.getContext().startActivity(intent);
				
				// Returning false leaves the click unconsumed.
				return false;
			}
		});
		
	}
}
