/*
 * Converts between short face codes and display names, and renders text containing [/tag] markers
 * as image spans. Four code arrays and four name arrays are paired by position, plus two body
 * entries. All of them are loaded into two lookup maps at class load. appendEmojiText scans the
 * input and resolves each complete marker to a drawable named face_ plus its code through the
 * app's resources. It then appends either an image-spanned placeholder or the original marker text
 * to the Editable.
 */
package com.bk.android.time.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.bk.android.time.app.App;

import java.util.HashMap;

public class Emoji {
    private static String[] faceCodes1 = ("wx,pz,se,fd,dy,ll,hx,bz," + // 微笑
            "shui,dk,gg,fn,tp,cy,jy,ng," +
            "kuk,lengh,zk,tuu,tx").split(",");
    private static String[] faceCodes2 = ("ka,baiy,am,jie,kun,jk,lh,hanx," + // 可爱
            "db,fendou,zhm,yiw,xu,yun,zhem,shuai," +
            "kl,qiao,zj,ch,kb").split(",");
    private static String[] faceCodes3 = ("gz,qd,huaix,zhh,yhh,hq,bs,wq," + // 鼓掌
            "kk,yx,qq,xia,kel,cd,xig,pj," + // 快哭了
            "lq,pp,kf,fan,zt").split(",");
    private static String[] faceCodes4 = ("mg,dx,sa,xin,xs,dg,shd,zhd," + // 玫瑰
            "dao,zq,pch,bb,yl,ty,lw,yb," +
            "qiang,ruo,ws,shl,bq").split(",");
    private static String[] bodyCodes = "height,weight".split(",");
    
    private static String[] faceNames1 = ("微笑,撇嘴,色,发呆,得意,流泪,害羞,闭嘴," +
            "睡,大哭,尴尬,愤怒,调皮,呲牙,惊讶,难过,酷,冷汗," +
            "抓狂,吐,偷笑").split(",");
    private static String[] faceNames2 = ("可爱,白眼,傲慢,饥饿,困,惊恐,流汗,憨笑," +
            "大兵,奋斗,咒骂,疑问,嘘,晕,折磨,衰,骷髅," +
            "敲打,再见,擦汗,抠鼻").split(",");
    private static String[] faceNames3 = ("鼓掌,糗大了,坏笑,左哼哼,右哼哼,哈欠,鄙视,委屈," +
            "快哭了,阴险,亲亲,吓,可怜,菜刀,西瓜,啤酒,篮球,乒乓," +
            "咖啡,饭,猪头").split(",");
    private static String[] faceNames4 = ("玫瑰,凋谢,示爱,爱心,心碎,蛋糕,闪电,炸弹," +
            "刀,足球,瓢虫,便便,月亮,太阳,礼物,拥抱,强,弱," +
            "握手,胜利,抱拳").split(",");

    private static String[] bodyNames = "身高,体重".split(",");

    /**
     * Matched by index with nameGroups; each code must sit at the same position as its name.
     */
    private static String[][] codeGroups = {faceCodes1, faceCodes2, faceCodes3, faceCodes4};
    private static String[][] nameGroups = {faceNames1, faceNames2, faceNames3, faceNames4};
    
    private static HashMap<String, String> codeToName = new HashMap<String, String>();
    private static HashMap<String, String> nameToCode = new HashMap<String, String>();
    
    static {
    	// Each pair goes into both maps, so a later duplicate code or name replaces the earlier
    	// entry. The inner loop runs over the codes' length, so each name array must be at least
    	// as long.
    	for (int i = 0; i < codeGroups.length; ++i) {
    		String[] codes = codeGroups[i];
    		String[] names = nameGroups[i];
    		
    		for (int j = 0; j < codes.length; ++j) {
    			codeToName.put(codes[j], names[j]);
    			nameToCode.put(names[j], codes[j]);
    		}
    	}
    	// This loop runs over bodyNames' length instead, so bodyCodes needs at least that many
    	// entries.
    	for (int i = 0; i < bodyNames.length; ++i) {
    		codeToName.put(bodyCodes[i], bodyNames[i]);
			nameToCode.put(bodyNames[i], bodyCodes[i]);
    	}
    }

    static public int getFaceDrawableId(String code) {
    	// Accepts a display name or a code, since names are turned into codes first; code wx looks
    	// up the drawable face_wx. getIdentifier returns 0 when no such drawable exists, which
    	// appendEmojiText treats as not an emoji.
    	if (nameToCode.containsKey(code))
    		code = nameToCode.get(code);
        String name = "face_" + code;
        return getResources().getIdentifier(name, "drawable",
                getContext().getPackageName());
    }

    private static Resources getResources() {
        return App.initCrashHandler().getResources();
    }
    
    public static String toEmojiTag(String tag, boolean _default) {
    	// With _default the placeholder is U+FFFC, the object replacement character. Otherwise a
    	// known code is replaced by its name and wrapped in [/ and ], while an unknown tag such as
    	// abc stays [/abc].
    	if (_default)
    		return "\ufffc";
    	if (codeToName.containsKey(tag))
    		tag = codeToName.get(tag);
    	
    	return "[/" + tag + "]";
    }

    private static void setImageSpan(Editable editable, int resId, int start, int end)
    {
        // SPAN_INCLUSIVE_EXCLUSIVE: text later inserted at the span's start joins it, text
        // inserted at its end does not.
        editable.setSpan(new ImageSpan(getContext(), resId), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }
    
    public static void appendEmoji(Editable editable, String content) {
    	appendEmojiText(editable, content, false);
    }
    
    public static void appendEmojiText(Editable editable, String content, boolean _default) {
        if (content == null || editable == null) {
            return;
        }

        // buf holds the pending marker including its leading [/ characters, so the code starts at
        // index 2.
        StringBuffer buf = new StringBuffer();
        int tagStart = -1;
        char t;
        int len = content.length();
        boolean isEmoji;
        // Text from "[/" up to the next "]" is buffered. Known markers become one image span and
        // unknown ones are copied back with their closing bracket. An unclosed marker at the end
        // of input is appended as plain text.
        for (int i = 0; i < len; i++) {
            t = content.charAt(i);
            isEmoji = false;
            
            // A [ opens a marker only when / follows and at least two characters come after the [;
            // in a[/ at the end of input, no marker opens.
            if (t == '[' && i + 1 < len  - 1 && content.charAt(i + 1) == '/') {
                tagStart = i;
            }
            else if (t == ']' && tagStart >= 0) {
                isEmoji = true;
                int resId = 0;
                // An empty marker [/] leaves buf at length 2, so no lookup happens and [/] is
                // copied back as text.
                if (buf.length() > 2) {
                    String code = buf.substring(2, buf.length());
                    resId = getFaceDrawableId(code);
                    if (resId > 0) {
                        int start = editable.length();
                        // The span covers exactly the appended placeholder, from its start offset
                        // to the new end.
                        editable.append(toEmojiTag(code, _default));
                        setImageSpan(editable, resId, start, editable.length());
                    }
                }

                if (resId <= 0) {
                    buf.append(t);
                    editable.append(buf.toString());
                }

                buf.setLength(0);
                tagStart = -1;
            }
            
            // The opening [ reaches here with tagStart already set, so it is buffered rather than
            // appended.
            if (!isEmoji) {
                if (tagStart < 0) {
                    editable.append(t);
                }
                else {
                    buf.append(t);
                }
            }
        }
        editable.append(buf.toString());
    }

    private static Context getContext() {
        return App.initCrashHandler();
    }
    
    /**
     * Goes through appendEmoji, so markers become [/name] text under spans rather than U+FFFC.
     */
    public static Editable toEditable(String content) {
    	Editable editable = new SpannableStringBuilder();
    	appendEmoji(editable, content);
    	
    	return editable;
    }
}
