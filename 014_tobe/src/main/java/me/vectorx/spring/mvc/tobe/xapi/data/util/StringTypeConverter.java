/*
 * Parses text into the DataTypes kinds: convert(value, type, charset) returns null for null text
 * and otherwise dispatches to one toXxx method per kind. The numeric parsers reject null or empty
 * text, strip comma grouping separators and then parse, returning zero or a default instead of
 * throwing. The date parsers accept only certain text lengths, pick a DatetimeFormat code from the
 * length and trim the result through DateTypeConverter. Every failure path calls getLogger before
 * using log.
 */
package me.vectorx.spring.mvc.tobe.xapi.data.util;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.Date;

import me.vectorx.spring.mvc.tobe.xapi.data.DataTypes;
import me.vectorx.spring.mvc.tobe.xapi.utils.DatetimeFormat;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class StringTypeConverter
{

    /**
     * Stays null until the first failure path calls getLogger.
     */
    private Log log = null;

    /**
     * Matched exactly and case-sensitively against the whole text, with no trimming.
     */
    private static String[] VALUES_TRUE = new String[]{"true", "True", "TRUE", "yes", "Yes", "YES", "y", "Y", "on",
            "On", "ON", "1"};

    private static String[] VALUES_FALSE = new String[]{"false", "false", "false", "no", "No", "NO", "n", "N", "off",
            "Off", "OFF", "0"};

    /**
     * Shared between calls; parseDate resets its format code every time before parsing.
     */
    private DatetimeFormat datetimeParser = new DatetimeFormat();

    private DateTypeConverter dateConverter = new DateTypeConverter();

    public Object toObject(String value)
    {
        return value;
    }

    /**
     * Trims only when the first or last character is a space, then removes commas. Text without a
     * dot is parsed as an int, in base 16 after a 0x or 0X prefix ("0x1F" gives 31). Text with a
     * dot goes through BigDecimal and truncates ("1,234.9" gives 1234). Any parse failure,
     * including a whole number beyond int range, is logged and gives 0.
     */
    public int toInt(String value)
    {
        if (!isValid(value))
        {
            return 0;
        }

        if (needTrim(value))
        {
            value = value.trim();
        }

        value = removeGroupingSeparator(value);

        try
        {
            if (value.indexOf('.') == -1)
            {
                if (value.startsWith("0x") || value.startsWith("0X"))
                { // string is hexadecimal number
                    return Integer.parseInt(value.substring(2), 16);
                }
                return Integer.parseInt(value);
            }

            return new BigDecimal(value).intValue();
        }
        catch (NumberFormatException ex)
        {
            getLogger();
            if (log.isDebugEnabled())
            {
                log.debug("Converting to type int failed: value=" + value);
            }
        }
        return 0;
    }

    /**
     * Every text not in VALUES_TRUE gives false, including null, empty and unknown text; " yes" is
     * false because nothing is trimmed.
     */
    public boolean toBoolean(String value)
    {
        if (isValid(value))
        {
            for (int i = 0; i < VALUES_TRUE.length; i++)
            {
                if (VALUES_TRUE[i].equals(value))
                {
                    return true;
                }
            }

            for (int i = 0; i < VALUES_FALSE.length; i++)
            {
                if (VALUES_FALSE[i].equals(value))
                {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Same steps as toInt but without hex, so "0x10" fails and gives 0L; "12.99" truncates to 12
     * through BigDecimal.
     */
    public long toLong(String value)
    {
        if (!isValid(value))
        {
            return 0L;
        }

        if (needTrim(value))
        {
            value = value.trim();
        }

        value = removeGroupingSeparator(value);

        try
        {
            if (value.indexOf('.') == -1)
            {
                return Long.parseLong(value);
            }

            return new BigDecimal(value).longValue();
        }
        catch (NumberFormatException ex)
        {
            getLogger();
            if (log.isDebugEnabled())
            {
                log.debug("Converting to type long failed: value=" + value);
            }
        }
        return 0L;
    }

    /**
     * No trim step here, though Float.parseFloat itself skips surrounding whitespace; "1,234.5"
     * gives 1234.5, and unparsable text gives 0.0F.
     */
    public float toFloat(String value)
    {
        if (isValid(value))
        {
            value = removeGroupingSeparator(value);
            try
            {
                return Float.parseFloat(value);
            }
            catch (NumberFormatException ex)
            {
                getLogger();
                if (log.isDebugEnabled())
                {
                    log.debug("Converting to type float failed: value=" + value);
                }
            }
        }
        return 0.0F;
    }

    public double toDouble(String value)
    {
        if (isValid(value))
        {
            value = removeGroupingSeparator(value);
            try
            {
                return Double.parseDouble(value);
            }
            catch (NumberFormatException ex)
            {
                getLogger();
                if (log.isDebugEnabled())
                {
                    log.debug("Converting to type double failed: value=" + value);
                }
            }
        }
        return 0.0;
    }

    /**
     * BigDecimal accepts no surrounding whitespace, so " 5" fails and gives the default;
     * "1,000.50" gives 1000.50 with scale 2.
     */
    public BigDecimal toBigDecimal(String value)
    {
        if (isValid(value))
        {
            value = removeGroupingSeparator(value);
            try
            {
                return new BigDecimal(value);
            }
            catch (NumberFormatException ex)
            {
                getLogger();
                if (log.isDebugEnabled())
                {
                    log.debug("Converting to type java.math.BigDecimal failed: value=" + value);
                }
            }
        }
        return DataTypes.DEFAULT_VALUE_BIG_DECIMAL;
    }

    /**
     * Text of an accepted length that fails to parse becomes the default date-time before its time
     * part is cleared.
     */
    public Date toDate(String value)
    {
        if (isValidDate(value))
        {
            Date date = parseDate(value);
            return dateConverter.toDate(date);
        }
        return DataTypes.DEFAULT_VALUE_DATE;
    }

    public Date toTime(String value)
    {
        if (isValidDate(value))
        {
            Date date = parseDate(value);
            return dateConverter.toTime(date);
        }
        return DataTypes.DEFAULT_VALUE_TIME;
    }

    public Date toDateTime(String value)
    {
        if (isValidDate(value))
        {
            return parseDate(value);
        }
        return DataTypes.DEFAULT_VALUE_DATE_TIME;
    }

    public byte[] toBlob(String value)
    {
        return toBlob(value, null);
    }

    /**
     * A null charset uses the platform default encoding; an unsupported charset name is logged and
     * also falls back to the platform default instead of throwing.
     */
    public byte[] toBlob(String value, String charset)
    {
        try
        {
            if (value == null)
            {
                return DataTypes.DEFAULT_VALUE_BLOB;
            }

            if (charset == null)
            {
                return value.getBytes();
            }

            return value.getBytes(charset);
        }
        catch (UnsupportedEncodingException ex)
        {
            getLogger();
            if (log.isDebugEnabled())
            {
                log.debug("Converting to type byte[] failed: value=" + value + ", charset=" + charset, ex);
            }
            return value.getBytes();
        }
    }

    public Object convert(String value, int type)
    {
        return convert(value, type, null);
    }

    /**
     * The individual toXxx methods return defaults for null, but this returns null for every type;
     * STRING and unknown codes return the text itself, and charset is used only for BLOB.
     */
    public Object convert(String value, int type, String charset)
    {
        if (value == null)
        {
            return null;
        }

        switch (type)
        {
            case DataTypes.STRING:
                return value;
            case DataTypes.INT:
                return new Integer(toInt(value));
            case DataTypes.BOOLEAN:
                return toBoolean(value) ? Boolean.TRUE : Boolean.FALSE;
            case DataTypes.LONG:
                return new Long(toLong(value));
            case DataTypes.FLOAT:
                return new Float(toFloat(value));
            case DataTypes.DOUBLE:
                return new Double(toDouble(value));
            case DataTypes.BIG_DECIMAL:
                return toBigDecimal(value);
            case DataTypes.DATE:
                return toDate(value);
            case DataTypes.TIME:
                return toTime(value);
            case DataTypes.DATE_TIME:
                return toDateTime(value);
            case DataTypes.BLOB:
                return toBlob(value, charset);
            default:
                return value;
        }

    }

    /**
     * The caller passes text of a length that isValidDate accepts. Lengths 17, 14, 8 and 9 map to
     * format codes 0, 1, 2 and 3, and the remaining accepted length, 6, maps to code 4.
     */
    private Date parseDate(String value)
    {
        int length = value.length();

        // choose the parser format by the length of the text
        if (length == 17)
        {
            datetimeParser.setFormat(0);
        }
        else if (length == 14)
        {
            datetimeParser.setFormat(1);
        }
        else if (length == 8)
        {
            datetimeParser.setFormat(2);
        }
        else if (length == 9)
        {
            datetimeParser.setFormat(3);
        }
        else
        {
            datetimeParser.setFormat(4);
        }

        Date date = datetimeParser.parse(value);
        // A null from parse marks failure, and substituting the default date-time keeps callers
        // from ever receiving null.
        if (date == null)
        {
            getLogger();
            if (log.isDebugEnabled())
            {
                log.debug("Parsing date failed: value=" + value);
            }
            date = DataTypes.DEFAULT_VALUE_DATE_TIME;
        }

        return date;
    }

    /**
     * Copies non-comma characters into a buffer of the same size, counting them in n, so
     * "1,234,567" gives "1234567"; null or comma-free text is returned as the same reference.
     */
    private String removeGroupingSeparator(String value)
    {
        if (value == null || value.indexOf(',') == -1)
        {
            return value;
        }

        char[] chars = value.toCharArray();
        int count = chars.length;
        char[] buffer = new char[count];
        int n = 0;

        for (int i = 0; i < count; i++)
        {
            if (chars[i] != ',')
            {
                buffer[n++] = chars[i];
            }
        }

        return new String(buffer, 0, n);
    }

    private boolean isValid(String value)
    {
        // Null and the empty string are invalid, while text made only of whitespace passes.
        return (value != null && !"".equals(value));
    }

    private boolean isValidDate(String value)
    {
        if (isValid(value))
        {
            int length = value.length();
            return (length == 17 || length == 14 || length == 8 || length == 9 || length == 6);
        }
        return false;
    }

    /**
     * Needs non-empty text, which callers ensure through isValid first. Only the space character
     * at either end is checked, but once it is found, String.trim strips all leading and trailing
     * whitespace.
     */
    private boolean needTrim(String value)
    {
        if (value.charAt(0) == ' ')
        {
            return true;
        }

        int length = value.length();

        if (length == 1)
        {
            return false;
        }

        return (value.charAt(length - 1) == ' ');
    }

    private void getLogger()
    {
        if (log == null)
        {
            log = LogFactory.getLog(StringTypeConverter.class);
        }
    }

}
