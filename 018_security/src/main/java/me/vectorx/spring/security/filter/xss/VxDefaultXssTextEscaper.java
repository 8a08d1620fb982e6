package me.vectorx.spring.security.filter.xss;

/**
 * 기본 XSS 처리기
 * <pre>
 *     - 요청 Body 전체(JSON 등)에도 적용되므로 구조를 깨지 않도록 태그 문자( &lt; &gt; )만 치환한다.
 *     - '&amp;' 는 치환하지 않으므로 같은 값을 여러 번 처리해도 결과가 같다.
 * </pre>
 */
public class VxDefaultXssTextEscaper implements VxXssTextEscaper {

    @Override
    public String escapeXssText(String matchText) {
        if (matchText == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(matchText.length());
        for (int i = 0; i < matchText.length(); i++) {
            char c = matchText.charAt(i);
            switch (c) {
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}
