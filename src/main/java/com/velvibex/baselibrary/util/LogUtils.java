/*
 * Logs messages tagged with the caller's class, line and method. Every public method funnels into
 * log, which has buildLogInfo read the calling stack frame, build the tag and format the
 * arguments. log then routes the five plain levels to ChunkedLogger and JSON or XML to their
 * pretty-printers. Message lines end in printRaw, which writes to logcat only when isLoggable or
 * the debug build flag is set, but hands every line to InitRepository.record either way.
 * processName and isLoggable are fixed once, when the class loads.
 */
package com.velvibex.baselibrary.util;

import android.text.TextUtils;
import android.util.Log;

import com.velvibex.baselibrary.data.repo.InitRepository;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogUtils {

    /**
     * The process name with the package name removed, so a process named after the package plus
     * ":push" gives ":push" and the main process gives an empty string. It is appended to every
     * tag.
     */
    private static final String processName = com.blankj.utilcode.util.ProcessUtils.getCurrentProcessName().replace(com.blankj.utilcode.util.AppUtils.getAppPackageName(), "");
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
    private static String customTag;
    public static boolean isLoggable = SystemPropertyUtils.getBoolean("log.tag.hc_log");

    /**
     * 输出参数信息
     *
     * @param msg 要输出的数据
     */
    public static void logInfoObject(Object msg) {
        log(Log.INFO, null, msg);
    }

    /**
     * 输出参数信息
     *
     * @param msg  日志标签
     * @param args 要输出的数据
     */
    public static void logInfoFormat(String msg, Object... args) {
        // Here msg becomes the tag and args the body, while the single-argument methods pass null
        // as the tag and the text as the only argument.
        log(Log.INFO, msg, args);
    }

    public static void logInfo(String msg) {
        log(Log.INFO, null, msg);
    }

    /**
     * 输出参数信息
     *
     * @param msg 要输出的数据
     */
    public static void logWarnObject(Object msg) {
        log(Log.WARN, null, msg);
    }

    /**
     * 输出参数信息
     *
     * @param msg  日志标签
     * @param args 要输出的数据
     */
    public static void logWarnFormat(String msg, Object... args) {
        log(Log.WARN, msg, args);
    }

    public static void logWarn(String msg) {
        log(Log.WARN, null, msg);
    }

    /**
     * 输出参数信息
     *
     * @param msg 要输出的数据
     */
    public static void logDebugObject(Object msg) {
        log(Log.DEBUG, null, msg);
    }

    /**
     * 输出参数信息
     *
     * @param msg  日志标签
     * @param args 要输出的数据
     */
    public static void logDebugFormat(String msg, Object... args) {
        log(Log.DEBUG, msg, args);
    }

    public static void logDebug(String msg) {
        log(Log.DEBUG, null, msg);
    }

    /**
     * 输出参数信息
     *
     * @param msg 要输出的数据
     */
    public static void logErrorObject(Object msg) {
        log(Log.ERROR, null, msg);
    }

    /**
     * 输出参数信息
     *
     * @param msg  日志标签
     * @param args 要输出的数据
     */
    public static void logErrorFormat(String msg, Object... args) {
        log(Log.ERROR, msg, args);
    }

    public static void logError(String msg) {
        log(Log.ERROR, null, msg);
    }

    public static void logExecuteDebug() {
        log(Log.DEBUG, null, "execute");
    }

    public static void logExecuteWarn() {
        log(Log.WARN, null, "execute");
    }

    public static void logVerbose(String msg) {
        log(Log.VERBOSE, null, msg);
    }

    public static void logJson(String msg) {
        log(Json, null, msg);
    }

    private static void printRaw(int type, String tag, String msg) {
        if (isLoggable || BuildConfig.DEBUG) {
            // A null msg prints as "null" in logcat, while record always receives the raw value.
            Log.println(type, tag, msg == null ? "null" : msg);
        }
        InitRepository.record(type, tag, msg);
    }

    private static void log(int type, String msg, Object... args) {
        String[] logInfo = buildLogInfo(msg, args);
        String tag = logInfo[0];
        String formattedArg = logInfo[1];
        String stackTrace = logInfo[2];
        // Type codes other than the five Log levels, Json and Xml match no case and log nothing.
        switch (type) {
            case Log.INFO:
            case Log.DEBUG:
            case Log.WARN:
            case Log.ERROR:
            case Log.VERBOSE:
                // The caller location is prefixed before chunking, so only the first chunk carries
                // it.
                ChunkedLogger.logChunked(type, tag, stackTrace + formattedArg);
                break;
            case Json:
                JsonLogger.logJson(tag, formattedArg, stackTrace);
                break;
            case Xml:
                XmlLogger.logXml(tag, formattedArg, stackTrace);
                break;
        }
    }

    private static String[] buildLogInfo(String msg, Object... args) {
        final StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        // Index 5 relies on a fixed call depth: buildLogInfo, then log, then one public LogUtils
        // method. Adding or removing a wrapper in that path makes it report the wrong frame.
        final StackTraceElement caller = trace[5];
        String callerClassName = caller.getClassName();
        String callerFileName = caller.getFileName();
        String fileType = "";
        if (!TextUtils.isEmpty(callerFileName)) {
            // fileType keeps the extension with its dot, e.g. ".java" from "Foo.java", and stays
            // empty when the file name is unknown.
            fileType = callerFileName.substring(callerFileName.lastIndexOf("."));
        }
        String[] classNameParts = callerClassName.split("\\.");
        if (classNameParts.length > 0) {
            callerClassName = classNameParts[classNameParts.length - 1] + fileType;
        }
        // Example: class "a.b.Foo$1" in "Foo.java" first becomes "Foo$1.java", and this step cuts
        // at the "$" to give "Foo.java" for inner and anonymous classes.
        if (callerClassName.contains("$")) {
            callerClassName = callerClassName.split("\\$")[0] + fileType;
        }

        String caller_method_name = caller.getMethodName();
        // Synthetic names are cut at the first "$", so "lambda$run$0" becomes "lambda".
        if (caller_method_name.contains("$")) {
            caller_method_name = caller_method_name.substring(0, caller_method_name.indexOf("$"));
        }
        int caller_line_number = caller.getLineNumber();
        // Negative line numbers, which mark an unknown line, are shown as 0.
        if (caller_line_number < 0) {
            caller_line_number = 0;
        }

        if (msg == null) {
            msg = "";
        }
        String tag = msg;
        // A non-empty customTag always replaces the passed tag; otherwise the tag is msg, which is
        // empty when null.
        if (!TextUtils.isEmpty(customTag) || !TextUtils.isEmpty(msg)) {
            if (!TextUtils.isEmpty(customTag)) {
                tag = customTag;
            }
        }
        String formattedArg = formatMessage(args);

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder
            .append("(")
            .append(callerClassName)
            .append(":")
            .append(caller_line_number)
            .append(")")
            .append(" ")
            .append(caller_method_name)
            .append(" | ");
        // Returns the tag plus processName, the formatted body, and a location prefix such as
        // "(Foo.java:42) run | ".
        return new String[] {"" + tag + processName, formattedArg, stringBuilder.toString()};
    }

    private static String formatMessage(Object... args) {
        String result = "";
        // No arguments give a fixed placeholder. A Throwable in first place overrides all other
        // arguments and prints its message and stack trace.
        if (args == null || args.length == 0) {
            return "Log with null object";
        }
        if (args[0] instanceof Throwable) {
            Throwable tr = (Throwable) args[0];
            return tr.getMessage() + "\n" + Log.getStackTraceString(tr);
        }

        // Several arguments are listed one per line after a leading newline, e.g. ("a", null)
        // gives lines "Param[0] = a" and "Param[1] = null". A single null argument gives an empty
        // string.
        if (args.length > 1) {
            StringBuilder resultBuff = new StringBuilder();
            resultBuff.append("\n");
            for (int i = 0; i < args.length; i++) {
                Object object = args[i];
                if (object == null) {
                    resultBuff.append("Param").append("[").append(i).append("]")
                        .append(" = ").append("null").append("\n");
                } else {
                    resultBuff.append("Param").append("[").append(i).append("]")
                        .append(" = ").append(object.toString()).append("\n");
                }
            }
            return resultBuff.toString();
        } else {
            Object object = args[0];
            return object != null ? object.toString() : result;
        }
    }

    /**
     * Private type codes beside the Log levels. They only select a formatter, and the lines those
     * formatters print use DEBUG.
     */
    private static final int Json = 7;
    private static final int Xml = 8;

    public static class ChunkedLogger {
        /**
         * Messages are split into pieces of at most this many chars, because logcat truncates
         * longer entries.
         */
        private static final int CHUNK_SIZE = 4000;

        public static void logChunked(int type, String tag, String subMsg) {
            int length = subMsg.length();
            // Example: 9000 chars give chunkCount 2, printing chars 0-4000 and 4000-8000, then the
            // remaining 1000. A length that is an exact multiple ends with an empty last piece.
            int chunkCount = length / CHUNK_SIZE;
            if (chunkCount > 0) {
                int i = 0;
                for (int index = 0; index < chunkCount; index++) {
                    String chunk = subMsg.substring(i, i + CHUNK_SIZE);
                    LogUtils.printRaw(type, tag, chunk);
                    i += CHUNK_SIZE;
                }
                LogUtils.printRaw(type, tag, subMsg.substring(i));
            } else {
                LogUtils.printRaw(type, tag, subMsg);
            }
        }
    }

    public static class XmlLogger {
        /**
         * 以较为优雅的形式输出msg
         *
         * @param tag   tag
         * @param msg   要输出的内容
         * @param stack 输出log的方法位置
         */
        public static void logXml(String tag, String msg, String stack) {
            if (msg != null) {
                // The stack prefix gets its own line, and a null msg prints the placeholder
                // instead of formatted XML.
                msg = stack + "\n" + formatXml(msg);
            } else {
                msg = stack + "Log with null object";
            }
            // print the border
            LogBorder.logBorder(tag, true);
            String[] lines = msg.split(LINE_SEPARATOR);
            for (String line : lines) {
                // Blank and whitespace-only lines are dropped here, while JsonLogger prints every
                // line.
                if (!LogBorder.isBlankLine(line)) {
                    printRaw(Log.DEBUG, tag, line);
                }
            }
            // print the border bottom
            LogBorder.logBorder(tag, false);
        }

        /**
         * Format an XML string.
         *
         * @param unformattedXml The raw XML string that needs to be formatted.
         * @return The formatted XML string.
         */
        public static String formatXml(String unformattedXml) {
            try {
                StreamSource xmlInput = new StreamSource(new StringReader(unformattedXml));
                StreamResult xmlOutput = new StreamResult(new StringWriter());
                TransformerFactory factory = TransformerFactory.newInstance();
                // 不加载外部 DTD 与样式表
                try {
                    // Factories without these attributes throw IllegalArgumentException, which is
                    // ignored so that formatting goes on.
                    factory.setAttribute("http://javax.xml.XMLConstants/property/accessExternalDTD", "");
                    factory.setAttribute("http://javax.xml.XMLConstants/property/accessExternalStylesheet", "");
                } catch (IllegalArgumentException ignored) {
                }
                Transformer transformer = factory.newTransformer();
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
                transformer.transform(xmlInput, xmlOutput);
                // replaceFirst puts a line break after the first ">", which with default output
                // settings closes the XML declaration. Any parse or transform error returns the
                // input unchanged.
                return xmlOutput.getWriter().toString().replaceFirst(">", ">\n");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return unformattedXml;
        }
    }

    public static class JsonLogger {
        public static void logJson(String tag, String msg, String stack) {
            String formatJsonContent = msg;
            try {
                // Only text starting with { or [ is parsed, and valid JSON is re-indented by four
                // spaces. Invalid JSON and other text pass through unformatted.
                if (formatJsonContent.startsWith("{")) {
                    JSONObject jsonObject = new JSONObject(formatJsonContent);
                    formatJsonContent = jsonObject.toString(4);
                } else if (formatJsonContent.startsWith("[")) {
                    JSONArray jsonArray = new JSONArray(formatJsonContent);
                    formatJsonContent = jsonArray.toString(4);
                }
            } catch (JSONException ignored) {
                //ignored
            }
            msg = stack + LINE_SEPARATOR + formatJsonContent;
            // print the border
            LogBorder.logBorder(tag, true);
            String[] lines = msg.split(LINE_SEPARATOR);
            for (String line : lines) {
                printRaw(Log.DEBUG, tag, line);
            }
            // print the border bottom
            LogBorder.logBorder(tag, false);
        }
    }

    public static class LogBorder {
        public static boolean isBlankLine(String line) {
            return TextUtils.isEmpty(line) || line.equals("\n") || line.equals("\t")
                || TextUtils.isEmpty(line.trim());
        }

        public static void logBorder(String tag, boolean isTop) {
            // Borders go straight to Log.d and bypass printRaw, so they are never recorded. Both
            // branches print an empty line under the same tag.
            if (!isLoggable && !BuildConfig.DEBUG) {
                return;
            }
            if (isTop) {
                Log.d(tag, "");
            } else {
                Log.d(tag, "");
            }
        }
    }
}
