/*
 * Row in a story's table of contents for one chapter, showing its two titles, whether its text
 * file is on the device and whether it is the chapter last read. Both checks use the story in
 * Setup.ReadStory. The text file sits at Story/<story id>/<chapter url>.txt, and the read marker
 * comes from the status XML file named by Setup.XmlStatusRead in the same folder. When the file
 * exists, a tap opens the reader through Setup.ReadChap; otherwise it asks whether to queue the
 * story for download.
 */
package vn.fendezo.ootruyen.viewgroup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import vn.fendezo.ootruyen.R;
import vn.fendezo.ootruyen.activity.OoRead;
import vn.fendezo.ootruyen.entity.Chapter;
import vn.fendezo.ootruyen.util.Setup;

/**
 * @see ChapterItem.java
 * @description Hiển thị mục lục của cuốn sách
 */
public class ChapterItem extends LinearLayout implements View.OnClickListener {

	private Context mContext;
	private TextView tvTitle; // Tên chương truyện
	private TextView tvTitlex; // Tên chương truyện con
	private RelativeLayout lnChap; // Layout hiện tại
	private ImageView imgDownloaded; // Ảnh cho biết đã download chương hay chưa
	private ImageView imgRead; // Ảnh cho biết chương đang đọc dở hay đã đọc
	private Chapter chapter; // Chương truyện.
	/**
	 * Set once in initDisplay but checked again on each click, so a file downloaded after the row
	 * was built still opens.
	 */
	private File chapFile;

	public ChapterItem(Context context, Chapter chapter) {
		super(context);

		mContext = context;

		this.chapter = chapter;

		View.inflate(mContext, R.layout.chapdetail, this);

		initControl();
		initDisplay();
	}

	private void initControl() {
		tvTitle = (TextView) findViewById(R.id.chap_detail_title);
		tvTitlex = (TextView) findViewById(R.id.chap_detail_titlex);
		lnChap = (RelativeLayout) findViewById(R.id.chap_detail_linear);
		imgDownloaded = (ImageView) findViewById(R.id.chap_downloaded);
		imgRead = (ImageView) findViewById(R.id.chap_read_status);
	}

	private void initDisplay() {
		tvTitle.setText(chapter.getTitle());
		tvTitlex.setText(chapter.getTitlex());

		// Setup.ReadStory must be set before rows are built, since its id picks the folder. For
		// example, a chapter with url 12 in story 5 maps to Story/5/12.txt under the app data
		// path.
		chapFile = new File("data/data/vn.fendezo.ootruyen/Story/" + Setup.ReadStory.getId() + "/"
				+ chapter.getUrl() + ".txt");
		this.setOnClickListener(this);

		if (!chapFile.exists()) {
			imgDownloaded.setBackgroundResource(R.drawable.download_false);
		} else {
			imgDownloaded.setBackgroundResource(R.drawable.download_true);
		}

		this.ReadStatusXML();
	}

	/**
	 * Đọc file trạng thái đọc của truyện, hiện dấu đang đọc nếu chương này
	 * là chương được ghi trong file.
	 */
	private void ReadStatusXML() {
		try {
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();

			File file = new File("data/data/vn.fendezo.ootruyen/Story/"
					+ Setup.ReadStory.getId() + "/" + Setup.XmlStatusRead);

			if (file.exists()) {
				Document document = documentBuilder.parse(file);

				// Only the first status element and its first chapter child are read, and that
				// text is compared with the chapter url after trimming both. When the file is
				// absent the marker keeps its layout visibility. Any parse error or missing
				// element ends in the catch below with the same result.
				Node nodeStatus = document.getElementsByTagName("status").item(0);

				if (nodeStatus.getNodeType() == Node.ELEMENT_NODE) {
					Element status = (Element) nodeStatus;

					Element echap = (Element) status.getElementsByTagName("chapter").item(0);

					if (chapter.getUrl().trim().equals(
							echap.getChildNodes().item(0).getNodeValue().trim())) {
						imgRead.setVisibility(View.VISIBLE);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		lnChap.setBackgroundResource(R.color.TRANSPARENT);

		if (chapFile.exists()) {
			// The chosen chapter reaches the reader through the shared Setup.ReadChap field, which
			// is set before the reader starts.
			Setup.ReadChap = this.chapter;

			Intent it = new Intent(mContext, OoRead.class);
			mContext.startActivity(it);

			((Activity) mContext).finish();
		} else {
			new AlertDialog.Builder(mContext)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(mContext.getResources().getString(R.string.notify_chapter_not_download_title))
					.setMessage(mContext.getResources().getString(R.string.notify_chapter_not_download_massge))
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Confirming adds the whole story, not just this chapter, to
							// Setup.listStoryNeedDownload. The close button does nothing.
							Setup.listStoryNeedDownload.add(Setup.ReadStory);
						}
					}).setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
		}
	}

	public Chapter getChapter() {
		return chapter;
	}

	public void setChapter(Chapter chapter) {
		this.chapter = chapter;
	}

}
