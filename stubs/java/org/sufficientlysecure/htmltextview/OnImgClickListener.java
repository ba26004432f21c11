// Stand-in for html-textview (org.sufficientlysecure.htmltextview), which no registry serves:
// called when an image inside an HtmlTextView is tapped.
package org.sufficientlysecure.htmltextview;

import java.util.ArrayList;

public interface OnImgClickListener {

    /** imgUrls are the sources of every image in the text, in order; position is the tapped one. */
    void onClick(ArrayList<String> imgUrls, int position);
}
