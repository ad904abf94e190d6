/*
 * Builds an Android view tree at runtime from a layout XML file read off the classpath, instead of
 * from compiled resources. inflate walks the pull-parser events once. Each start tag creates one
 * of six supported widget classes, applies the attributes that class understands, gives it
 * LinearLayout.LayoutParams when a container is open, and attaches it to the container on top of
 * parentStack. End tags of LinearLayout and ScrollView pop that stack. Image attributes name PNG
 * files under resourcePath, sizes go through parseSize, parseDimension and parseTextSize, and id
 * references get sequential integers through idMap; the first view created is returned as the
 * root.
 */
package com.skplanet.lte.iap.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Stack;

import junit.framework.Assert;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Parse state lives in instance fields, so every inflate call reuses and resets the same stack and
 * id table.
 */
public final class ViewInflater {
  
  /**
   * Used to construct every view and, in dpToPx, to read display metrics.
   */
  private Context context = null;
	/**
	 * Joined with an image name and ".png" to form a classpath resource path, so an image named
	 * "bg" is loaded from resourcePath + "bg.png".
	 */
	private String resourcePath = "/res_skt_lteiap/";
	/**
	 * Open containers, with the innermost on top; only LinearLayout and ScrollView instances are
	 * ever pushed.
	 */
	private Stack parentStack = null;
	/**
	 * Maps an id name (the text after the slash) to the Integer that resolveId assigned; cleared
	 * at the start of each inflate.
	 */
	private Hashtable idMap = null;
  /**
   * Starts at 0 and is not reset by inflate, so ids keep rising across calls even though idMap is
   * cleared.
   */
  private int nextId;
  
  public ViewInflater(Context context) {
    this.context = context;
    parentStack = new Stack();
    idMap = new Hashtable();
  }

  /**
   * Returns the root view, or null if layoutPath is not found or the XML cannot be read or parsed;
   * an unsupported tag makes Assert.fail throw, and that error is not caught here.
   */
  public final View inflate(String layoutPath) {
    XmlPullParserFactory factory;
    XmlPullParser parser;
    int eventType;
    Stack sTextStack;
    AttributeSet set;
    View root = null, parsedView;
    String tagName;

    try {
      factory = XmlPullParserFactory.newInstance();
      parser = factory.newPullParser();
      // Resolved by Class.getResourceAsStream, so a leading slash means an absolute classpath
      // location.
      InputStream in = this.getClass().getResourceAsStream(layoutPath);
      if (in == null) {
        return null;
      }
      parser.setInput(in, "utf-8");

      // Resets shared state so containers and ids from an earlier call do not leak into this tree.
      parentStack.clear();
      idMap.clear();

      sTextStack = new Stack();

      eventType = parser.getEventType();

      while (eventType != XmlPullParser.END_DOCUMENT) {
        switch (eventType) {
          case XmlPullParser.START_TAG:
            // One buffer per open element; END_TAG pops it, which keeps this stack in step with
            // element nesting.
            sTextStack.push(new StringBuffer());
            tagName = parser.getName();
            set = Xml.asAttributeSet(parser);
            parsedView = null;

            if (tagName.equals("LinearLayout")) {
              parsedView = new LinearLayout(context);
            } else if (tagName.equals("TextView")) {
              parsedView = new TextView(context);
            } else if (tagName.equals("ImageView")) {
              parsedView = new ImageView(context);
            } else if (tagName.equals("Button")) {
              parsedView = new Button(context);
            } else if (tagName.equals("ScrollView")) {
              parsedView = new ScrollView(context);
              parsedView.setScrollbarFadingEnabled(false);
            } else if (tagName.equals("CheckBox")) {
              parsedView = new CheckBox(context);
            } else {
              // This call throws, so attribute handling below is reached only for the six
              // supported tags.
              Assert.fail("# UnSupported tag:" + tagName);
            }

            if (parsedView != null) {
              // Xml Attribute Parsing
              String value;
              HashMap attrs;
              /** Layout Resources */
              if (parsedView instanceof LinearLayout) {
                LinearLayout linearLayout = (LinearLayout) parsedView;
                
                int paddingTop = 0;
                int paddingBottom = 0;
                int paddingLeft = 0;
                int paddingRight = 0;
                
                attrs = collectAttributes(set);

                // Map keys are the exact names that getAttributeName reports, so only the literal
                // "a:"-prefixed names match; unlike getAttribute there is no namespace fallback.
                value = removeAttribute(attrs, "a:id");
                if (value != null) {
                  int newId = resolveId(value);
                  if (newId >= 0) {
                    parsedView.setId(newId);
                  }
                }
                // getAttribute : 이건쓰면 계속해서 순회해야 하고, 요건 한번에 다 끝남.
                value = removeAttribute(attrs, "a:orientation");
                String backgroundStr = removeAttribute(attrs, "a:background");

                String gravityStr = removeAttribute(attrs, "a:gravity");

                String paddingStr = removeAttribute(attrs, "a:padding");

                String focusableStr = removeAttribute(attrs,
                    "a:focusableInTouchMode");

                String paddingTopStr = removeAttribute(attrs, "a:paddingTop");
                String paddingBottomStr = removeAttribute(attrs,
                    "a:paddingBottom");
                String paddingLeftStr = removeAttribute(attrs, "a:paddingLeft");
                String paddingRightStr = removeAttribute(attrs,
                    "a:paddingRight");

                String visibility = removeAttribute(attrs, "a:visibility");

                if (value != null) {
                  if (value.equals("horizontal")) {
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                  } else if (value.equals("vertical")) {
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                  }
                }

                if (backgroundStr != null) {
                  Drawable drawable = Drawable.createFromStream(this.getClass()
                      .getResourceAsStream(resourcePath + backgroundStr + ".png"), backgroundStr);
                  linearLayout.setBackgroundDrawable(drawable);
                }
                if (gravityStr != null) {
                  if (gravityStr.equals("center")) {
                    linearLayout.setGravity(Gravity.CENTER);
                  } else if (gravityStr.equals("left")) {
                    linearLayout.setGravity(Gravity.LEFT);
                  } else if (gravityStr.equals("center_horizontal")) {
                    linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                  } else {
                    linearLayout.setGravity(Gravity.RIGHT);
                  }
                }

                if (paddingStr != null) {
                  // The shorthand is read with parseDimension, and the side-specific values below
                  // go through parseSize and override it; padding="10dp" with paddingTop="4dp"
                  // gives top dpToPx(4) and the other three sides dpToPx(10).
                  paddingTop = paddingBottom = paddingLeft = paddingRight = parseDimension(paddingStr);
                }

                if (focusableStr != null) {
                  // The attribute's presence alone turns this on; its value, even "false", is
                  // never read.
                  linearLayout.setFocusableInTouchMode(true);
                }

                if (paddingTopStr != null) {
                  paddingTop = parseSize(paddingTopStr);
                }

                if (paddingBottomStr != null) {
                  paddingBottom = parseSize(paddingBottomStr);
                }

                if (paddingLeftStr != null) {
                  paddingLeft = parseSize(paddingLeftStr);
                }

                if (paddingRightStr != null) {
                  paddingRight = parseSize(paddingRightStr);
                }

                // Runs even when no padding attribute exists, which sets all four sides to 0.
                linearLayout.setPadding(paddingLeft, paddingTop, paddingRight,
                    paddingBottom);

                if (visibility != null) {
                  if (visibility.equals("visible")) {
                    linearLayout.setVisibility(View.VISIBLE);
                  } else {
                    // Any value other than "visible", such as "invisible", hides the layout with
                    // GONE.
                    linearLayout.setVisibility(View.GONE);
                  }
                }
                // 초기화
                if (attrs != null)
                  attrs.clear();
              }

              /** Image Resources */
              if (parsedView instanceof ImageView) {
                ImageView image = (ImageView) parsedView;
                
                value = getAttribute(set, "a:src");
                if (value != null) {
                  Drawable drawable = Drawable.createFromStream(this.getClass()
                      .getResourceAsStream(resourcePath + value + ".png"), value);
                  image.setImageDrawable(drawable);
                }
              }

              /** TextView Resources */
              if (parsedView instanceof TextView) {
                // Button and CheckBox are TextView subclasses, so this block also runs for them,
                // before their own blocks below.
                TextView textView = (TextView) parsedView;

                // Common Param
                int paddingLeft = 0;
                
                // For a Button or CheckBox the id is resolved again in its own block; resolveId
                // then finds the name already in idMap and returns the same number.
                value = getAttribute(set, "a:id");
                if (value != null) {
                  int newId = resolveId(value);
                  if (newId >= 0) {
                    parsedView.setId(newId);
                  }
                }
                
                attrs = collectAttributes(set);
                
                String text = removeAttribute(attrs, "a:text");
                String textSize = removeAttribute(attrs, "a:textSize");
                String textColor = removeAttribute(attrs, "a:textColor");
                String gravity = removeAttribute(attrs, "a:gravity");
                String paddingLeftStr = removeAttribute(attrs, "a:paddingLeft");
                
                if (text != null) {
                  // Turns the two characters backslash and n, as written in the XML, into a real
                  // line break.
                  textView.setText(text.replace("\\n", "\n"));
                }
                if (textSize != null) {
                  // parseTextSize drops the unit and divides by 1.5, so "24sp" becomes 16, which
                  // setTextSize reads as scaled pixels.
                  textView.setTextSize(parseTextSize(textSize));
                }
                if (textColor != null) {
                  // Color.parseColor throws IllegalArgumentException on an unknown colour string,
                  // and inflate does not catch it.
                  textView.setTextColor(Color.parseColor(textColor));
                }
                if (gravity != null) {
                  // Any gravity value centres the text; without the attribute the text is
                  // left-aligned and vertically centred.
                  textView.setGravity(Gravity.CENTER);
                } else {
                  textView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
                }
                if (paddingLeftStr != null){
                  paddingLeft = parseSize(paddingLeftStr);
                }
                
                // Only the left side is configurable; the other three sides are always set to 0.
                textView.setPadding(paddingLeft, 0, 0, 0);
                
                // 줄 간격을 넓히기 위해 배율 1.15 적용
                textView.setLineSpacing(0f, 1.15f);
                
                // 초기화
                if (attrs != null)
                  attrs.clear();
              }
              
              /** CheckBox Resources */
              if (parsedView instanceof CheckBox) {
                // This test comes before the Button branch because a CheckBox is also a Button;
                // with the order reversed, check boxes would get the Button handling.
                CheckBox box = (CheckBox) parsedView;

                // The unchecked image name comes from a:onImage, while the checked image is always
                // checkbox_y.png.
                String unchecked = getAttribute(set, "a:onImage");
                
                value = getAttribute(set, "a:id");
                if (value != null) {
                  int newId = resolveId(value);
                  if (newId >= 0) {
                    parsedView.setId(newId);
                  }
                }
                
                Drawable uncheckedDrawable = Drawable.createFromStream(this.getClass()
                      .getResourceAsStream(resourcePath + unchecked + ".png"), unchecked);
                
                Drawable checkedDrawable = Drawable.createFromStream(this.getClass()
                    .getResourceAsStream(resourcePath + "checkbox_y" + ".png"), "checkbox_y");

                // StateListDrawable picks the first entry whose state spec matches, so the
                // background follows the checked state only while the box is not focused; a
                // focused box matches neither entry.
                StateListDrawable backgroundDrawable = new StateListDrawable(); // body
                StateListDrawable buttonDrawable = new StateListDrawable(); // YN마크

                // backgroundDrawable 상태 (default)
                int[] states0 = { -android.R.attr.state_checked,
                    -android.R.attr.state_focused };
                // backgroundDrawable 상태 (checked)
                int[] states1 = { android.R.attr.state_checked,
                    -android.R.attr.state_focused };

                // buttonDrawable 상태
                int[] states2 = { -android.R.attr.state_enabled,
                    -android.R.attr.state_focused }; // disable
                int[] states3 = { -android.R.attr.state_checked,
                    android.R.attr.state_pressed }; // 누르고 있을때
                int[] states4 = { android.R.attr.state_checked,
                    android.R.attr.state_pressed }; // 체크 원불때
                int[] states5 = { -android.R.attr.state_checked,
                    -android.R.attr.state_focused }; // 그냥 원불때
                int[] states6 = { android.R.attr.state_checked,
                    -android.R.attr.state_focused }; // 체크  그냥원불때

                // 각각의 이미지와 상태를 연결시킨다.
                backgroundDrawable.addState(states0, uncheckedDrawable);
                backgroundDrawable.addState(states1, checkedDrawable);

                // Every entry here has a null drawable, so no separate check mark is drawn and the
                // look comes entirely from the background.
                buttonDrawable.addState(states2, null);// 이미지가 없으면 null로
                buttonDrawable.addState(states3, null);
                buttonDrawable.addState(states4, null);
                buttonDrawable.addState(states5, null);
                buttonDrawable.addState(states6, null);

                // 체크박스에 백그라운드로 사용하기위해 백스타일드 로어블를 넣는다.
                box.setBackgroundDrawable(backgroundDrawable);
                // 체크박스에 button 스타일드 로어블를 넣는다.
                box.setButtonDrawable(buttonDrawable);

                // Starting unchecked makes the background show the a:onImage picture first.
                box.setChecked(false);
              }
              /** Button Resources */
              else if (parsedView instanceof Button) {
                
                value = getAttribute(set, "a:id");
                if (value != null) {
                  int newId = resolveId(value);
                  if (newId >= 0) {
                    parsedView.setId(newId);
                  }
                }
                
                String buttonOff = getAttribute(set, "a:offImage");
                String buttonOn = getAttribute(set, "a:onImage");
                // The background is replaced only when a:offImage is present; a:onImage supplies
                // the pressed picture.
                if (buttonOff != null) {

                  StateListDrawable bg = new StateListDrawable();
                  Drawable unpressed = Drawable.createFromStream(this.getClass()
                      .getResourceAsStream(resourcePath + buttonOff + ".png"), buttonOff);
                  Drawable pressed = Drawable.createFromStream(this.getClass()
                      .getResourceAsStream(resourcePath + buttonOn + ".png"), buttonOn);
                  bg.addState(new int[] { android.R.attr.state_pressed }, pressed);
                  // An empty state spec matches every state, so it must come after the pressed
                  // entry to act as the fallback; added first, it would hide the pressed image.
                  bg.addState(new int[] {}, unpressed);
                  parsedView.setBackgroundDrawable(bg);

                }
              }

              LinearLayout.LayoutParams layoutParams;
              int width;
              int height;

              // The root is created while the stack is empty, so it gets no layout params here and
              // its a:layout_* attributes are ignored.
              if (parentStack.size() > 0) {
                ViewGroup parent = (ViewGroup) parentStack.peek();
                layoutParams = null;
                // A missing width or height reaches parseSize as null and becomes WRAP_CONTENT.
                value = getAttribute(set, "a:layout_width");
                String heightValue = getAttribute(set, "a:layout_height");

                // (중요) '-2'(wrap_content), '-1'(fill_parent)
                width = parseSize(value);
                height = parseSize(heightValue);

                // Only LinearLayout and ScrollView are ever pushed, so one of these two branches
                // always sets layoutParams; a ScrollView child also gets
                // LinearLayout.LayoutParams.
                if (parent instanceof LinearLayout) {
                	layoutParams = new LinearLayout.LayoutParams(width, height);
                }
                if (parent instanceof ScrollView) {
                	layoutParams = new LinearLayout.LayoutParams(width, height);
                }

                if (layoutParams instanceof LinearLayout.LayoutParams) {
                  String weightStr;
                  String topMargin;
                  String bottomMargin;
                  String leftMargin;
                  String rightMargin;

                  attrs = collectAttributes(set);
                  value = removeAttribute(attrs, "a:layout_gravity");
                  weightStr = removeAttribute(attrs, "a:layout_weight");
                  topMargin = removeAttribute(attrs, "a:layout_marginTop");
                  leftMargin = removeAttribute(attrs, "a:layout_marginLeft");
                  rightMargin = removeAttribute(attrs, "a:layout_marginRight");
                  bottomMargin = removeAttribute(attrs,
                      "a:layout_marginBottom");

                  if (value != null) {
                    if (value.equals("center")) {
                      layoutParams.gravity = Gravity.CENTER;
                    } else if (value.equals("left")) {
                      layoutParams.gravity = Gravity.LEFT;
                    } else {
                      // Any other value, such as center_vertical, maps to RIGHT.
                      layoutParams.gravity = Gravity.RIGHT;
                    }
                  }

                  if (weightStr != null) {
                    // Float.parseFloat throws NumberFormatException on a non-numeric weight, which
                    // inflate does not catch.
                    layoutParams.weight = Float
                        .parseFloat(weightStr);
                  }

                  if (topMargin != null) {
                    // Margins use parseDimension, which knows only "dp" and plain integers, so
                    // "4pt" or "wrap_content" yields -1.
                    layoutParams.topMargin = parseDimension(topMargin);
                  }
                  
                  if (leftMargin != null) {
                    layoutParams.leftMargin = parseDimension(leftMargin);
                  }
                  
                  if (bottomMargin != null) {
                    layoutParams.bottomMargin = parseDimension(bottomMargin);
                  }
                  
                  if (rightMargin != null) {
                    layoutParams.rightMargin = parseDimension(rightMargin);
                  }
                }
                // The params are set before addView below, so the parent keeps them instead of
                // generating defaults.
                parsedView.setLayoutParams(layoutParams);
              }

              if (parsedView != null) {
                // The first view becomes root and is added nowhere; every later view goes into the
                // innermost open container.
                if (root == null) {
                  root = parsedView;
                } else {
                  ((ViewGroup) parentStack.peek()).addView(parsedView);
                }
                if (parsedView instanceof ViewGroup) {
                  // The container is pushed after it is added, so its own children nest inside it
                  // until its END_TAG pops it.
                  parentStack.push(parsedView);
                }
              }

            }
            break;

          case XmlPullParser.END_TAG:
            sTextStack.pop();
            // These pops mirror the pushes: names ending in "Layout" cover LinearLayout and
            // "ScrollView" covers ScrollView, while the end tags of views that were never pushed
            // leave the stack alone.
            if ((parser.getName()).endsWith("Layout")) {
              parentStack.pop();
            }
            if ((parser.getName()).endsWith("ScrollView")) {
              parentStack.pop();
            }
            break;

          case XmlPullParser.TEXT:
            ((StringBuffer) sTextStack.peek()).append(parser.getText());
            break;

          case XmlPullParser.START_DOCUMENT:
            sTextStack.clear();
            break;
        }
        eventType = parser.next();
      }
      return root;
    } catch (XmlPullParserException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    return null;
  }
  
  /**
   * Returns the value stored under name and deletes that entry; a null map or an absent name gives
   * null and leaves the map unchanged.
   */
  private static String removeAttribute(HashMap attrs, String name) {
    String value = null;
    if (attrs != null){
      value = (String) attrs.get(name);
    }
      if (value != null) {
          attrs.remove(name);
      }
      return value;
  }
  
  /**
   * First scans for an attribute whose reported name equals name exactly, such as "a:src"; failing
   * that, it drops everything up to the first colon and asks the Android namespace for the rest
   * ("src").
   */
  private static String getAttribute(AttributeSet set, String name) {
    String value;
    int i;
    for (i = 0; i < set.getAttributeCount(); i++) {
      if (set.getAttributeName(i).equals(name)) {
        return set.getAttributeValue(i);
      }
    }
    int colon = name.indexOf(":");
    if (colon != -1) {
      value = set.getAttributeValue("http://schemas.android.com/apk/res/android", name.substring(colon + 1));
    } else {
      value = null;
    }
    return value;
  }

  /**
   * Keys are the names that getAttributeName reports; if a name repeats, the last value wins.
   */
  private static HashMap collectAttributes(AttributeSet set) {
    int count = set.getAttributeCount();
    HashMap attrs = new HashMap(count);
    for (int i = 0; i < count; i++) {
      attrs.put(set.getAttributeName(i), set.getAttributeValue(i));
    }
    return attrs;
  }
  
  private int resolveId(String idRef) {
    int result;
    int slash = idRef.indexOf("/");
    if (slash != -1) {
      String name = idRef.substring(slash + 1);
      Integer id = (Integer) idMap.get(name);
      if (id == null && idRef.startsWith("@+")) {
        id = Integer.valueOf(nextId++);
        idMap.put(name, id);
      }
      if (id != null) {
        result = id.intValue();
      } else {
        result = -1;
      }
    } else {
      result = -1;
    }
    return result;
  }
  
  /**
   * Traces: null or "wrap_content" gives WRAP_CONTENT (-2), "fill_parent" gives FILL_PARENT (-1),
   * "10dp" gives dpToPx(10), "12pt" gives 12/1.5 = 8, and "20" gives 20.
   */
  private int parseSize(String s) {
    int result = ViewGroup.LayoutParams.WRAP_CONTENT;
    if (!"wrap_content".equals(s)) {
      if ("fill_parent".equals(s)) {
        result = ViewGroup.LayoutParams.FILL_PARENT;
      } else if (s != null) {
        // Any string that fails to parse ends here as -1, the same number as FILL_PARENT.
        result = -1;
        try {
            // A plain decimal such as "20.5" passes this float parse but then fails
            // Integer.parseInt and returns -1.
            float f = Float.parseFloat(s.endsWith("dp") || s.endsWith("pt") ? s.substring(0, s.length() - 2) : s);
            
            if (s.endsWith("dp")) {
                result = dpToPx(f);
            } else if (s.endsWith("pt")) {
                // pt values are divided by 1.5 and truncated without display metrics, so "7pt"
                // gives 4.
                float spToPx = (float) (f / 1.5);
                result = (int) spToPx;
            } else {
                result = Integer.parseInt(s);
            }
            
        } catch (NumberFormatException e) {
        }
      }
    } else {
      result = ViewGroup.LayoutParams.WRAP_CONTENT;
    }
    return result;
  }
  
  // 뒤의 단위 두 글자를 떼고 1.5로 나눈 값
  private static int parseTextSize(String s) {
    // Stays -1 when the text before the last two characters is not a number.
    int result = -1;
    try {
      // A string shorter than two characters makes substring throw
      // StringIndexOutOfBoundsException, which is not caught here.
      int st = s.length() - 2;
      result = (int) (float) (Float.parseFloat(s.substring(0, st)) / 1.5);
    } catch (NumberFormatException e) {
    }
    return result;
  }
  
  /**
   * Accepts "dp" values and plain integers, so "8dp" gives dpToPx(8) and "8" gives 8; anything
   * else, including "8pt", returns -1.
   */
  private int parseDimension(String s) {
    int result = -1;
    try {
      float f = Float.parseFloat(s.endsWith("dp") ? s.substring(0, s.length() - 2) : s);
      if (s.endsWith("dp")) {
        result = dpToPx(f);
      } else {
        result = Integer.parseInt(s);
      }
    } catch (NumberFormatException e) {
    }
    return result;
  }
  
  /**
   * Scales by display density through TypedValue.applyDimension and truncates, so 10dp at density
   * 1.5 gives 15 px; 0 returns 0 without touching context.
   */
  private int dpToPx(float dp) {
    if(dp == 0f) {
      return 0;
    }
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
        dp,
        context.getResources().getDisplayMetrics());
  }
  
}
