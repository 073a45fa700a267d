/*
 * Static text helpers. They split delimited strings into trimmed tokens and map those tokens to
 * ids. They also join lists, test for null or empty text, substitute "N/A" for missing values,
 * build display names and canonical keys, and do a case-insensitive substring search.
 */
package com.norneto.schools.framework.utils;

import com.norneto.schools.parent.context.AppContext;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

public class StringUtil {


  /**
   * Splits on ";" and keeps only the names found in `ids`, in input order. For example, "a; b;;c"
   * with {a=1, c=3} gives [1, 3]. Duplicate names give duplicate ids.
   */
  public static List<Long> getMappedIds(String data, Map<String, Long> ids) {
    List<String> idAsNames = splitAndGetAsList(data, ";");
    List<Long> mappedIds = new ArrayList<Long>();
    for (String idAsName : idAsNames) {
      if (ids.containsKey(idAsName))
        mappedIds.add(ids.get(idAsName));
    }
    return mappedIds;
  }


  /**
   * A null input gives an empty, mutable list.
   */
  public static List<String> splitAndGetAsList(String data, String splitValue) {
    List<String> values = new ArrayList<String>();
    if (data != null)
      values.addAll(Arrays.asList(split(data, splitValue)));
    return values;
  }

  /**
   * `StringTokenizer` treats each character of `delimiter` as a separator and never returns empty
   * tokens. Tokens that are blank after trimming are dropped too. For example, " x ,, y " split on
   * "," gives ["x", "y"].
   */
  public static String[] split(String aString, String delimiter) {
    StringTokenizer st = new StringTokenizer(aString, delimiter);
    Vector<String> vList = new Vector<String>();
    while (st.hasMoreTokens()) {
      String token = st.nextToken().trim();
      if (token.length() > 0)
        vList.add(token);
    }

    String[] elements = new String[vList.size()];
    vList.copyInto(elements);
    return elements;
  }

  public static String join(List<String> strings, String delimiter) {
    StringBuilder sb = new StringBuilder();
    if (strings != null) {
      for (int i = 0; i < strings.size(); i++) {
        if (i > 0)
          sb.append(delimiter);
        sb.append(strings.get(i));
      }
    }
    return sb.toString();
  }

  /**
   * For example, [1, 2, 3] gives "1,2,3". A null or empty list gives "".
   */
  public static String join(List<Long> values) {
    String joinedValues = "";
    if (values != null && !values.isEmpty()) {
      String[] stringArray = new String[values.size()];
      for (int i = 0; i < values.size(); i++) {
        stringArray[i] = String.valueOf(values.get(i));
      }
      joinedValues = join(stringArray, ",");
    }
    return joinedValues;
  }

  /**
   * A null element is appended as "null" by `StringBuilder`.
   */
  public static String join(CharSequence[] strings, String delimiter) {
    StringBuilder sb = new StringBuilder();
    if (strings != null) {
      for (int i = 0; i < strings.length; i++) {
        if (i > 0)
          sb.append(delimiter);
        sb.append(strings[i]);
      }
    }
    return sb.toString();
  }


  /**
   * Whitespace-only text has length, so it counts as text here.
   */
  public static boolean hasNoText(CharSequence str) {
    return (str == null || str.length() == 0);
  }

  public static boolean hasText(CharSequence str) {
    return !hasNoText(str);
  }

  public static String nullSafeText(CharSequence str) {
    return hasText(str) ? str.toString() : "N/A";
  }

  public static String nullSafeText(Number number) {
    return number != null ? number.toString() : "N/A";
  }

  public static String nullSafeText(Date date) {
    return date != null ? AppContext.formatDate(date) : "N/A";
  }

  public static String nullSafeText(Enum enumeration) {
    return enumeration != null ? enumeration.toString() : "N/A";
  }

  public static String getStackTrace(Throwable aThrowable) {
    final Writer result = new StringWriter();
    final PrintWriter printWriter = new PrintWriter(result);
    aThrowable.printStackTrace(printWriter);
    return result.toString();
  }

  /**
   * Blank middle and last names are skipped, but the first name is used as given. For example,
   * ("Ann", " ", "Lee") gives "Ann Lee", while (null, null, "Lee") gives " Lee" with a leading
   * space.
   */
  public static String getName(String firstName, String middleName, String lastName) {
    StringBuilder name = new StringBuilder(firstName == null ? "" : firstName);
    if (middleName != null && middleName.trim().length() > 0) {
      name.append(" ").append(middleName);
    }
    if (lastName != null && lastName.trim().length() > 0) {
      name.append(" ").append(lastName);
    }
    return name.toString();
  }

  /**
   * Joins the parts with "-", where null becomes "null", then normalises the result. For example,
   * ("Grade 5", "A") gives "grade5-a". A single String argument binds to the String overload
   * instead.
   */
  public static String getCanonicalName(Object... name) {
    StringBuilder canonicalName = new StringBuilder();
    for (Object object : name) {
      if (canonicalName.length() > 0)
        canonicalName.append("-");
      canonicalName.append(String.valueOf(object));
    }
    return getCanonicalName(canonicalName.toString());
  }

  public static String getCanonicalName(String name) {
    // Only the space character is removed, not tabs. Null or empty input is returned unchanged.
    return name == null || name.isEmpty() ? name : name.trim().toLowerCase().replaceAll(" ", "");
  }


  /**
   * Both values must have text, so two nulls or two empty strings compare as false.
   */
  public static boolean equals(String value1, String value2) {
    boolean isTrue = false;
    if (hasText(value1) && hasText(value2) && value1.equals(value2))
      isTrue = true;
    return isTrue;
  }


  /**
   * Tests whether `searchFor` occurs inside any of the later arguments, ignoring case. For
   * example, ("ab", "xAbc") is true. Blank candidates are skipped, and an empty `searchFor` gives
   * false.
   */
  public static boolean containsIgnoreCase(String searchFor, String... subSequences) {
    boolean flag = false;
    if (hasText(searchFor)) {
      searchFor = searchFor.toLowerCase();
      for (String subSequence : subSequences) {
        if (hasText(subSequence)) {
          if (subSequence.toLowerCase().contains(searchFor)) {
            flag = true;
            break;
          }
        }
      }
    }
    return flag;
  }
}
