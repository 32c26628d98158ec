/*
 * Two string helpers for JSON text. format pretty-prints by scanning characters, adding line
 * breaks and tab indents around brackets and commas without parsing. unescape turns backslash
 * escapes back into the characters they stand for.
 */
package com.zaltefen.common.utils;

/**
 * Json工具
 */
public class JsonUtils {
    /**
     * Null or empty input gives "". Quotes are not tracked, so brackets and commas inside string
     * values also break lines; e.g. {"a":1} becomes "{", a tab-indented "a":1, then "}". Extra
     * closing brackets push depth below zero, and appendIndent then adds no tabs.
     */
    public static String format(String json) {
        if (json==null||"".equals(json)){
            return "";
        }
        StringBuilder result = new StringBuilder();
        int length = json.length();
        int number = 0;
        char key = 0;
        for (int i = 0; i < length; i++) {
            key = json.charAt(i);

            if (key == '[' || key == '{') {
                result.append(key);
                result.append('\n');
                number++;
                appendIndent(result, number);
                continue;
            }

            if (key == ']' || key == '}') {
                result.append('\n');
                number--;
                appendIndent(result, number);
                result.append(key);
                continue;
            }

            if (key == ',') {
                result.append(key);
                // an escaped comma does not start a new line
                if(i == 0 || json.charAt(i-1) != '\\'){
                    result.append('\n');
                    appendIndent(result, number);
                }
                continue;
            }

            result.append(key);

        }
        return result.toString();
    }

    private static void appendIndent(StringBuilder result, int number){
        int a = 0;
        while(a < number){
            result.append('\t');
            a++;
        }
    }

    public static String unescape(String string){
        int i = 0;
        int len = string.length();
        char c;
        StringBuffer sb = new StringBuffer(len);
        while(i < len){
            c = string.charAt(i++);
            if(c == '\\'){
                c = string.charAt(i++);
                if(c == 'u'){
                    int value = 0;
                    for (int n = 0; n < 4; n++) {
                        c = string.charAt(i++);
                        switch (c) {
                            case '0': case '1': case '2': case '3': case '4':
                            case '5': case '6': case '7': case '8': case '9':
                                value = (value << 4) + c - '0';
                                break;
                            case 'A': case 'B': case 'C': case 'D': case 'E': case 'F':
                                value = (value << 4) + 10 + c - 'A';
                                break;
                            case 'a': case 'b': case 'c': case 'd': case 'e': case 'f':
                                value = (value << 4) + 10 + c - 'a';
                                break;
                            default:
                                throw new IllegalArgumentException("Malformed   \\uxxxx   encoding.");
                        }
                    }
                    sb.append((char) value);
                }else{
                    if(c == 't'){
                        c = '\t';
                    }else if(c == 'r'){
                        c = '\r';
                    }else if(c == 'n'){
                        c = '\n';
                    }else if(c == 'f'){
                        c = '\f';
                    }else if(c == 'b'){
                        c = '\b';
                    }
                    sb.append(c);
                }
            }else{
                sb.append(c);
            }
        }

        return sb.toString();

    }
}
