/*
 * Binds a list of chat messages to list rows. Incoming messages (getMsgInOrOut() of 0) get the
 * left layout and all others get the right layout. getView reuses rows through ViewHolder and
 * first clears what a recycled row showed. It then sets the timestamp and the avatar from
 * HttpConnService's save path, and fills the content by message type: text, image, voice, video or
 * animated gift. Long-pressing text opens showDialog, which copies it. A missing incoming
 * thumbnail is fetched by DownloadImgTask, which writes into the row only while the row's tag
 * still points at that task. Fields such as entity, bit, thumbnail and voiceName are shared by
 * every row and overwritten on each bind.
 */
package com.syvenia.vsocial;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvenia.db.ChatMessage;
import com.syvenia.db.MessageSession;
import com.syvenia.db.MessageSessionDB;
import com.syvenia.widget.FileUtils;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

/**
 * Rows are built on demand by getView. The list is read by position, so changes to it appear only
 * after the list view asks for the rows again.
 */
public class ChatMsgViewAdapter extends BaseAdapter {
	private static final String TAG = ChatMsgViewAdapter.class.getSimpleName();

	public Boolean iscopy=false;
	protected ClipboardManager getSystemService(String clipboardService) {
		return null;
	}
	public ChatMessage entity1;
	public String vedioNamebendi;
	public String vedioName;
	public String voiceName;
	public String voiceContent;

	public String msession;
	private MessageSession msgsession;
	public String iamgename;
	public String largeimage;
	public String voiceFileName;
	public String voiceNamepath;
	private int current;
	public ChatMessage entity;
	private ImageView quanjuimageview;
	public Bitmap bit;
	private AnimationDrawable animationDrawable;
	public Long newsendtime;
	public Long oldsendtime;
	private Handler handler;

	public Long initsendtime;

	/**
	 * These are the values getItemViewType returns. The list view recycles a row only for a
	 * position of the same type, so a left-layout row is never handed back for an outgoing
	 * message.
	 */
	public interface IMsgViewType {
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;
	}
 
	private Context ctx;
	private List<ChatMessage> coll;
	private LayoutInflater mInflater;

	/**
	 * Holds the text of the most recently long-pressed message. showDialog puts this value on the
	 * clipboard.
	 */
	private String copystr="";
	/**
	 * Keeps the list reference it is given and reads it on every call, so the caller's list is the
	 * adapter's only data.
	 */
	public ChatMsgViewAdapter(Context context, List<ChatMessage> coll) {
		ctx = context;
		this.coll = coll;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return coll.size();
	}

	public Object getItem(int position) {
		return coll.get(position);
	}

	/**
	 * The position doubles as the id, so ids move when messages are inserted above a row.
	 */
	public long getItemId(int position) {
		return position;
	}

	
	/**
	 * A msgInOrOut of 0 maps to type 0. Any other value, for example 1, maps to type 1. A null
	 * value fails on unboxing.
	 */
	public int getItemViewType(int position) {
		ChatMessage entity = coll.get(position);
		return (entity.getMsgInOrOut() == 0) ? IMsgViewType.IMVT_COM_MSG : IMsgViewType.IMVT_TO_MSG;
	}

	/**
	 * Must equal the number of distinct values getItemViewType can return, here 0 and 1.
	 */
	public int getViewTypeCount() {
		return 2;
	}

	public View getView(final  int position, View convertView, ViewGroup parent) {
		entity = coll.get(position);
		MessageSessionDB msessionDB=new MessageSessionDB(ctx);
		Integer isComMsg = entity.getMsgInOrOut();
		ViewHolder viewHolder = null;
		// Only a new row is inflated and searched for its views. The views are then cached in the
		// tag, so later binds skip findViewById.
		if (convertView == null) {
			if (isComMsg==0) {
				 convertView = mInflater.inflate(R.layout.chatting_item_msg_text_left,	null);
			} else {
				 convertView = mInflater.inflate(R.layout.chatting_item_msg_text_right, null);
			}
			viewHolder = new ViewHolder();
			
			viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
			viewHolder.ivUserHead = (ImageView) convertView.findViewById(R.id.iv_userhead);
			viewHolder.giftImageView = (ImageView) convertView.findViewById(R.id.tv_gift);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
		
			viewHolder.image=(ImageView) convertView.findViewById(R.id.tv_imgv);
			viewHolder.tv=(TextView) convertView.findViewById(R.id.tv_tv);
			viewHolder.isComMsg = isComMsg;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A recycled row drops what its previous message set: the gift, the text's hiding, the
		// taps and a thumbnail still downloading.
		viewHolder.tvContent.setTag(null);
		viewHolder.tvContent.setVisibility(View.VISIBLE);
		viewHolder.giftImageView.setVisibility(View.GONE);
		viewHolder.tvContent.setOnClickListener(null);
		viewHolder.tvContent.setOnLongClickListener(null);
		if (isComMsg==0) {
			
			final String friendId = entity.getFriendUserID();
			
			// The first row always shows its time. msgID is parsed as epoch milliseconds, and a
			// non-numeric id throws NumberFormatException here, outside any catch.
			if(position==0){
				initsendtime=Long.parseLong(entity.getMsgID());
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
				TimeZone tz = TimeZone.getDefault();
				sdf.setTimeZone(tz);
				Date senddate= new Date(initsendtime);
			 	String senddateSdf=sdf.format(senddate);
				viewHolder.tvSendTime.setText(senddateSdf);
				viewHolder.tvSendTime.setVisibility(View.VISIBLE);
			}else{
			 	newsendtime=Long.parseLong(entity.getMsgID());
		    	// Compares with the message directly above, whatever its direction. For example,
		    	// msgIDs 1000000 then 1200000 give an interval of 200000, below 250000, so the
		    	// time is hidden; 1000000 then 1300000 gives 300000, so it shows. A negative
		    	// interval also hides it.
		    	oldsendtime=Long.parseLong(coll.get(position-1).getMsgID());
		    	Long interval=(newsendtime-oldsendtime);
		    	SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
				Date senddate= new Date(newsendtime);
			 	String senddateSdf=sdf.format(senddate);
			 	// hide the time when the previous message was sent shortly before
			 	if(interval<250000){
			 		viewHolder.tvSendTime.setVisibility(View.GONE);
			 		
			 	}else{

			 		viewHolder.tvSendTime.setText(senddateSdf);
					viewHolder.tvSendTime.setVisibility(View.VISIBLE);
			 	}
			}

			
			// Two-pass decode. The first pass, with inJustDecodeBounds, only fills outWidth and
			// outHeight. Size.computeSampleSize turns them into inSampleSize for the real decode;
			// an inSampleSize of 2 halves each side.
			BitmapFactory.Options opts = new BitmapFactory.Options();
    		opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(HttpConnService.getInstance().savePath
					+ "/" + "profilepic_" + friendId
					+ "_small.png", opts);

			opts.inSampleSize = Size.computeSampleSize(opts, -1, 160*240);
			opts.inJustDecodeBounds = false;
			// decodeFile returns null when the file is missing or unreadable, and the default head
			// is used instead. An OutOfMemoryError skips both branches, so the row keeps the
			// avatar its previous message set.
			try{
				bit = BitmapFactory.decodeFile(
						HttpConnService.getInstance().savePath + "/"
								+ "profilepic_" + friendId
								+ "_small.png", opts);
				if(bit!=null){
					Drawable drawable=new BitmapDrawable(HttpConnService.toRoundCorner(bit, 8));
					viewHolder.ivUserHead.setBackgroundDrawable(drawable);
				}else{
	    				Bitmap defaultHead = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.headimage_default);
	    				Drawable drawable=new BitmapDrawable(defaultHead);
    				
					viewHolder.ivUserHead.setBackgroundDrawable(drawable);
					
				}
			}  
			catch(OutOfMemoryError e) {  
			}  

			// Types 0 to 4 are handled. Any other type leaves the content views as the reset above
			// left them, together with whatever a recycled row still showed.
			switch(entity.getType()){
			case 0:
				final String str=entity.getTextContent();
				// Clears an image or video icon left by a recycled row.
				viewHolder.tvContent.setCompoundDrawables(null, null, null, null);
				viewHolder.image.setVisibility(View.INVISIBLE);
    			viewHolder.tv.setVisibility(View.INVISIBLE);
				viewHolder.tvContent.setText(str);
				viewHolder.tvContent.setOnLongClickListener(new View.OnLongClickListener() {
					
					public boolean onLongClick(View v) {
						copystr=str;
						showDialog();
						// Returning false leaves the long click unconsumed, so other long-click
						// handling on the view can still run.
						return false;
					}
				});
				break;
			case 1:
				// The content is a path and its last "/" segment is the file name. For example,
				// "dir/a_b_c_small.png" gives "a_b_c_small.png", which is looked up in the save
				// path.
				String path=entity.getTextContent();
				String[] arr=path.split("/");
				iamgename=arr[arr.length-1];
				
				Intent intent=new Intent();
					
				intent.putExtra("filename", iamgename);
				
								
					
					BitmapFactory.Options opts1 = new BitmapFactory.Options();
		    		opts1.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(HttpConnService.getInstance().savePath
							  + "/" + iamgename, opts1);

					opts1.inSampleSize = Size.computeSampleSize(opts1, -1, 160*240);
					opts1.inJustDecodeBounds = false;
    				try{
    					// thumbnail is a field, so if this decode fails it still holds the bitmap from
    					// an earlier row. The null check below can then see a stale image.
    					thumbnail=BitmapFactory.decodeFile(HttpConnService.getInstance().savePath
								  + "/" + iamgename, opts1);
    				}catch(OutOfMemoryError e) {
    					
    				}
    				if(thumbnail!=null){
    					
    					Drawable d = new BitmapDrawable(thumbnail);
    					// setCompoundDrawables draws with the bounds already set, so this fixes
    					// the thumbnail at 200 by 200.
    					d.setBounds(0, 0, 200, 200);
    					viewHolder.tvContent.setCompoundDrawables(d, null, null, null);
    					viewHolder.image.setVisibility(View.INVISIBLE);
        				viewHolder.tv.setVisibility(View.INVISIBLE);
    					viewHolder.tvContent.setText("");
    				
					viewHolder.tvContent.setClickable(true);
					// the full-size image shares the thumbnail's name prefix
					String parts[]=iamgename.split("_");
	    			// For example, "a_b_c_small.png" splits into a, b, c and small.png, giving
	    			// "a_b_c_large.png". A name with fewer than three "_" parts throws
	    			// ArrayIndexOutOfBoundsException.
	    			final String largeimage=parts[0]+"_"+parts[1]+"_"+parts[2]+"_large.png";
					viewHolder.tvContent.setOnClickListener(new View.OnClickListener(){
	    				
	    				public void onClick(View v) {
	    					Intent intent=new Intent(ctx,Image1.class);
	    					intent.putExtra("image",largeimage);
	    					ctx.startActivity(intent);
	    				}
	    			});
					break;
    				}else
    				{
    					// When no local thumbnail exists, it is fetched asynchronously. The task
    					// writes into this row's views only while they still show this message.
    					DownloadImgTask task= new DownloadImgTask();
    					// The top of getView sets this tag back to null, and a later bind sets it
    					// to a newer task. Either way the identity check in onPostExecute fails
    					// for this task. The task's fields must be set before execute starts it.
    					viewHolder.tvContent.setTag(task);
    					task.m_tvContent=viewHolder.tvContent;
    					task.m_filename=iamgename;
    					task.m_image=viewHolder.image;
    					task.m_tv=viewHolder.tv;
    					// The file name is appended to the media base address, so the server is
    					// asked for the same name the local lookup used.
    					task.execute("http://www.chat-media.example/mediamessages/"+iamgename);
    					
    					
    				}
					
					
				
					
					
					break;
			case 2:
					viewHolder.tv.setVisibility(View.VISIBLE);
					viewHolder.image.setBackgroundResource(R.drawable.voice_msg);
					viewHolder.tvContent.setText("");
					viewHolder.image.setVisibility(View.VISIBLE);
					viewHolder.tvContent.setCompoundDrawables(null, null, null, null);
					final String  voiceContent=entity.getTextContent();
					String[] arrvoice=voiceContent.split("/");
					// the last "|" field holds the voice length
					String voiceLength=voiceContent.split("\\|")[voiceContent.split("\\|").length-1];
					viewHolder.tv.setText(voiceLength);
					
				try{
					
					// The last "/" segment is "v.amr|12". Its second-to-last "|" field, "v.amr",
					// is the voice file name.
					voiceNamepath=voiceContent.split("/")[voiceContent.split("/").length-1];
					voiceName=voiceNamepath.split("\\|")[voiceNamepath.split("\\|").length-2];
					String exitpath=HttpConnService.getInstance().savePath + "/"+ voiceName;
					// A missing file triggers playvoice during binding. This happens on every bind
					// of this row until the file exists in the save path.
					if (!checkFileExists(exitpath)) {
						playvoice(voiceName);
					}
					viewHolder.image.setClickable(true);
					viewHolder.image.setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View v) {
							// Re-derived from the captured content rather than read from the
							// shared fields, which by tap time hold the last bound row's values.
							voiceNamepath=voiceContent.split("/")[voiceContent.split("/").length-1];
							voiceName=voiceNamepath.split("\\|")[voiceNamepath.split("\\|").length-2];
							HttpConnService.getInstance().playvoice(voiceName);
						}
					});
				
				}catch(Exception e){
					e.printStackTrace();
					viewHolder.tv.setText("0''");
					
				}				
				break;
			case 3:
				// Videos show a fixed 100 by 100 icon; the file is resolved only when tapped.
				Bitmap  movieDefault =BitmapFactory.decodeResource(ctx.getResources(),R.drawable.moviedefault);
				Drawable movieIcon = new BitmapDrawable(movieDefault);
				movieIcon.setBounds(0, 0, 100, 100);
    			
				viewHolder.tvContent.setCompoundDrawables(movieIcon, null, null, null);
    			viewHolder.image.setVisibility(View.INVISIBLE);
    			viewHolder.tv.setVisibility(View.INVISIBLE);
				final String vedioContent=entity.getTextContent();
				viewHolder.tvContent.setText("");
				viewHolder.tvContent.setClickable(true);
				viewHolder.tvContent.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						String[] arr=vedioContent.split("/");
						vedioName=arr[arr.length-1];
						// A local file opens directly as video/mp4 through a file Uri. Otherwise
						// downloadfile runs on a background thread, and onPostExecute opens the
						// same path on the UI thread after it returns.
						if(checkFileExists(HttpConnService.getInstance().savePath + "/" + vedioName)){
							
									Intent it = new Intent(Intent.ACTION_VIEW);   
							        Uri uri = Uri.fromFile(new File( HttpConnService.getInstance().savePath,vedioName));   
							        it.setDataAndType(uri, "video/mp4");   
							       ctx.startActivity(it);
									
								
							
						}else
						{
							
							Intent vedioIntent=new Intent();
							vedioIntent.putExtra("filename", vedioName);
							// download the video first, then open it
							new AsyncTask<Void, Void, Void>() {

									protected Void doInBackground(Void... params) {
										HttpConnService.getInstance().downloadfile(vedioName);
										return null;
									}

									protected void onPostExecute(Void result) {
									
										Intent it = new Intent(Intent.ACTION_VIEW);   
								        Uri uri = Uri.fromFile(new File( HttpConnService.getInstance().savePath,vedioName));   
								        it.setDataAndType(uri, "video/mp4");   
								        ctx.startActivity(it);
								
										}
									}.execute(new Void[] { null, null, null });
								}
					}

				});
				
				break;
			case 4:
				// The content must be an integer, or parseInt throws. FileUtils.Getgiftindex turns
				// it into the resource shown.
				int giftindex=Integer.parseInt(entity.getTextContent());
				viewHolder.tv.setVisibility(View.GONE);
				viewHolder.tvContent.setVisibility(View.GONE);
    			viewHolder.image.setVisibility(View.GONE);
    			viewHolder.giftImageView.setVisibility(View.VISIBLE);

    			int index=FileUtils.Getgiftindex(giftindex);
						
				viewHolder.giftImageView.setImageResource(index);
				// The cast requires that resource to be an animation drawable. The content views
				// are hidden with GONE, and the reset at the top restores tvContent for the next
				// message that reuses this row.
				animationDrawable=(AnimationDrawable) viewHolder.giftImageView.getDrawable();
				animationDrawable.start(); 
				
			}
			
		
			} else {
				
				// Outgoing rows show the signed-in user's own avatar, found by the same file-name
				// pattern as incoming ones.
				String id=MyProfile.getInstance().user.getUserId();
				
				
				if(position==0){
					initsendtime=Long.parseLong(entity.getMsgID());
					SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
					
					Date senddate= new Date(initsendtime);
				 	String senddateSdf=sdf.format(senddate);
					viewHolder.tvSendTime.setText(senddateSdf);
					viewHolder.tvSendTime.setVisibility(View.VISIBLE);
				}else{
					// Unlike the incoming branch, a non-numeric id is caught here. The time view
					// then keeps whatever the recycled row last showed.
					try{
						newsendtime =Long.parseLong(entity.getMsgID());
						oldsendtime=Long.parseLong(coll.get(position-1).getMsgID());
						Long interval=(newsendtime-oldsendtime);
						SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
						Date senddate= new Date(newsendtime);
						String senddateSdf=sdf.format(senddate);
						if(interval<250000){
							viewHolder.tvSendTime.setVisibility(View.GONE);
							
						}else{
							viewHolder.tvSendTime.setText(senddateSdf);
							viewHolder.tvSendTime.setVisibility(View.VISIBLE);
							
						}
					}catch(NumberFormatException e){
						e.printStackTrace();
						
					}
				}
			
			
			BitmapFactory.Options opts = new BitmapFactory.Options();
    		opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(HttpConnService.getInstance().savePath
				 	+ "/" + "profilepic_" + id
					+ "_small.png", opts);

			opts.inSampleSize = Size.computeSampleSize(opts, -1, 160*240);
			opts.inJustDecodeBounds = false;
			
			
			try{
			myHead = BitmapFactory.decodeFile(
					HttpConnService.getInstance().savePath + "/"
							+ "profilepic_" + id	+ "_small.png", opts);
			}  catch(OutOfMemoryError e) {
			}  
			
			// If the decode threw, myHead still holds the previous decode, so an earlier own
			// avatar is reused.
			if(myHead!=null){
				
				Drawable drawable=new BitmapDrawable(HttpConnService.toRoundCorner(myHead, 8));
				viewHolder.ivUserHead.setBackgroundDrawable(drawable);
				
			}else{
	
				Bitmap defaultHead = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.headimage_default);
				
				Drawable drawable=new BitmapDrawable(defaultHead);
				
				viewHolder.ivUserHead.setBackgroundDrawable(drawable);
				
			}
			switch(entity.getType()){
			case 0:
				final String str=entity.getTextContent();
				viewHolder.tvContent.setCompoundDrawables(null, null, null, null);
				viewHolder.image.setVisibility(View.INVISIBLE);
    			viewHolder.tv.setVisibility(View.INVISIBLE);
				viewHolder.tvContent.setText(entity.getTextContent());
				viewHolder.tvContent.setOnLongClickListener(new View.OnLongClickListener() {
					
					
					public boolean onLongClick(View v) {
						copystr=str;
						showDialog();
						return false;
					}
				});
				
				break;
			case 1:
				
				
				// Outgoing images are read only from the small file name stored on the message,
				// with no download fallback. bit keeps its previous value if the decode throws.
				final String path=entity.getSmallImageFileName();
					BitmapFactory.Options opts1 = new BitmapFactory.Options();
		    		opts1.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(HttpConnService.getInstance().savePath
							  + "/" + path, opts1);

					opts1.inSampleSize = Size.computeSampleSize(opts1, -1, 160*240);
					opts1.inJustDecodeBounds = false;
    				try{
    					bit=BitmapFactory.decodeFile(HttpConnService.getInstance().savePath
								  + "/" + path, opts1);
    				}catch(OutOfMemoryError e) {
    					
    				}
    				Drawable d = new BitmapDrawable(bit);
					d.setBounds(0, 0, 200, 200);
					viewHolder.tvContent.setCompoundDrawables(d, null, null, null);
					viewHolder.image.setVisibility(View.INVISIBLE);
    				viewHolder.tv.setVisibility(View.INVISIBLE);
					viewHolder.tvContent.setText("");
    				
				viewHolder.tvContent.setClickable(true);
				viewHolder.tvContent.setOnClickListener(new View.OnClickListener(){
    				public void onClick(View v) {
    					
    					
    					// The large name is built only when tapped and stored in the shared
    					// largeimage field before Image is started. Incoming images open Image1
    					// instead.
    					String parts[]=path.split("_");
    					largeimage=parts[0]+"_"+parts[1]+"_"+parts[2]+"_large.png";
    					Log.v("chatactivity_textviewonclick+++++++++++", largeimage);
    					Intent intent=new Intent(ctx,Image.class);
    					intent.putExtra("image",largeimage);
    					ctx.startActivity(intent);
    				}
    			});
				break;
			
			case 2:
					final String voicecontent=entity.getTextContent();
					String[] arrvoice=voicecontent.split("/");
					// Same "|" rule as incoming voice: the last field is the displayed length.
					String voiceLength=voicecontent.split("\\|")[voicecontent.split("\\|").length-1];
					
					viewHolder.tv.setText(voiceLength);
					voiceFileName=entity.getVoiceFileName();
					viewHolder.tv.setVisibility(View.VISIBLE);
					viewHolder.image.setBackgroundResource(R.drawable.voice_left);
					viewHolder.tvContent.setCompoundDrawables(null, null, null, null);
					viewHolder.tvContent.setText("");
					viewHolder.image.setVisibility(View.VISIBLE);
					
					viewHolder.image.setClickable(true);
					viewHolder.image.setOnClickListener(new View.OnClickListener() {
						
						
						public void onClick(View v) {
		    					// Parsed at tap time from the captured content. The second-to-last
		    					// "|" field of the last "/" segment names the file, as for
		    					// incoming voice.
		    					String voicNamebendi =voicecontent.split("/")[voicecontent.split("/").length-1];
		    					String filename=voicNamebendi.split("\\|")[voicNamebendi.split("\\|").length-2];
		    					HttpConnService.getInstance().playvoice(filename);
		    					Log.v("chatactivity_点击了放声音的路径", filename);
							
						}
					});
					break;
			case 3:
				final String vedioContent=entity.getTextContent();
			Bitmap  movieDefault =BitmapFactory.decodeResource(ctx.getResources(),R.drawable.moviedefault);
    			
    			viewHolder.image.setVisibility(View.INVISIBLE);
				viewHolder.tv.setVisibility(View.INVISIBLE);
    			
    			Drawable movieIcon = new BitmapDrawable(movieDefault);
    			movieIcon.setBounds(0, 0, 100, 100);
    			
				viewHolder.tvContent.setCompoundDrawables(movieIcon, null, null, null);
				viewHolder.tvContent.setText("");
				viewHolder.tvContent.setClickable(true);
				viewHolder.tvContent.setOnClickListener(new View.OnClickListener() {
					
					
					public void onClick(View v) {
						String[] arr=vedioContent.split("/");
						
						// Takes the sixth "/" segment. For example, "/a/b/c/d/f.mp4" splits into
						// an empty segment, a, b, c, d and f.mp4, so index 5 is "f.mp4". Fewer
						// segments throw.
						vedioNamebendi =arr[5];
						Intent it = new Intent(Intent.ACTION_VIEW);   
				        Uri uri = Uri.fromFile(new File( HttpConnService.getInstance().savePath,vedioNamebendi));   
				        it.setDataAndType(uri, "video/mp4");   
				        ctx.startActivity(it);
						
						
						
					}
				});
				break;
			case 4:
				int giftindex=Integer.parseInt(entity.getTextContent());
				viewHolder.tv.setVisibility(View.GONE);
				viewHolder.tvContent.setVisibility(View.GONE);
    			viewHolder.image.setVisibility(View.GONE);
    			viewHolder.giftImageView.setVisibility(View.VISIBLE);

    			int index=FileUtils.Getgiftindex(giftindex);
						
				viewHolder.giftImageView.setImageResource(index);
				animationDrawable=(AnimationDrawable) viewHolder.giftImageView.getDrawable();
				animationDrawable.start(); 
			}
			
					
		}
		return convertView;
	}
	/**
	 * File.exists is also true for a directory of that name.
	 */
	public boolean checkFileExists(String path) {
		File file = new File(path);
		return file.exists();
	}
	/**
	 * Delegates playback to HttpConnService by file name only; the caller builds no path.
	 */
	protected void playvoice(String voiceName) {
		
		HttpConnService.getInstance().playvoice(voiceName);
		Log.v("ChatMsgViewAdapter", "我接收到了声音，是不是自动播放了。。。。。");
		
	}
	/**
	 * The cached views of one row. tv shows the voice length, image the voice icon, and
	 * giftImageView the animated gift.
	 */
	public class ViewHolder {
		public Integer isComMsg = 0;
		public TextView tvUserName;
		public TextView tvSendTime;
		public ImageView ivUserHead;
		public ImageView giftImageView;
		public TextView tvContent;
		public ImageView image;
		public TextView tv;
	}
	
	/**
	 * Shared by all rows and overwritten by each incoming image bind.
	 */
	public Bitmap thumbnail;
	/**
	 * Shared by all outgoing rows and overwritten on each outgoing bind.
	 */
	public Bitmap myHead;
	
	/**
	 * The dialog has one item, so which is 0 only when copy is chosen. That choice puts copystr on
	 * the clipboard through the context's system service.
	 */
	private void showDialog() {
	 
	      String[] items = new String[] { ctx.getResources().getString(R.string.copy) };
			
		new AlertDialog.Builder(ctx)
				.setTitle(R.string.notice)
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							ClipboardManager clip = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE); 
							clip.setText(copystr);
							break;
						
						default:
							break;
						}
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
	
	/**
	 * Loads one incoming thumbnail. doInBackground runs off the UI thread and onPostExecute runs
	 * on it, so only onPostExecute touches the views it was given.
	 */
	public class DownloadImgTask extends AsyncTask<String, Float, Bitmap>
	{
		
		public TextView m_tvContent;
		public String m_filename;
		public ImageView m_image;
		public TextView m_tv;
		
		@Override
		protected Bitmap doInBackground(String... params) {
			// getImage takes the file name as the "filename" extra of an Intent, the same key the
			// local lookups use.
			Intent intent=new Intent();
			
			intent.putExtra("filename", m_filename);
		
			// This runs off the UI thread. The return value may be null, and onPostExecute then
			// leaves the views unchanged, as it does when the row now shows another message.
			return HttpConnService.getInstance().getImage(intent);
		}
		
		@Override
		protected void onPostExecute(Bitmap bit) {
			
			Log.v("ChatAdapter_________downloadbit!!!!!!!!!!!!!!!!", ""+bit);
			// Identity comparison with the tag: only the task most recently attached to this row
			// may change it.
			if(bit!=null && m_tvContent.getTag()==this){
				
				ViewHolder viewholder = new ViewHolder();
				
				Drawable d = new BitmapDrawable(bit);
				Log.v("ChatAdapter_downloadbit!!!!!!!!!!!!!!!!", ""+d);
    					// A downloaded thumbnail is shown at 100 by 100, while one read from disk
    					// in getView uses 200 by 200.
    					d.setBounds(0, 0, 100, 100);
			
					m_tvContent.setCompoundDrawables(d, null, null, null);
			
    			m_image.setVisibility(View.INVISIBLE);
    			m_tv.setVisibility(View.INVISIBLE);
				m_tvContent.setText("");
				
				
					m_tvContent.setClickable(true);
					// Same naming rule as in getView: the first three "_" parts plus "_large.png".
					String parts[]=m_filename.split("_");
	    			final 	String	largeimage=parts[0]+"_"+parts[1]+"_"+parts[2]+"_large.png";
					m_tvContent.setOnClickListener(new View.OnClickListener(){
	    				
	    				public void onClick(View v) {
	    					Log.v("chatactivity_textviewonclick点击大图片-接收方",largeimage);

	    					Intent intent=new Intent(ctx,Image1.class);
	    					intent.putExtra("image",largeimage);
	    					ctx.startActivity(intent);
	    				}
	    			});
				
					
			}
			
		
		}
		
	}
	
}
