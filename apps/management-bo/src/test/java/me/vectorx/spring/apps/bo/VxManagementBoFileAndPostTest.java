package me.vectorx.spring.apps.bo;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * 파일 그룹, 파일 업로드/다운로드, 게시 그룹과 게시글을 HTTP 로 확인한다.
 * 파일은 테스트가 만든 파일 그룹의 저장 경로(임시 폴더)에 저장된다.
 */
class VxManagementBoFileAndPostTest extends VxManagementBoHttpTest {

    @TempDir
    static Path storage;

    @Test
    void fileGroupAddEditDetailListRemove() {
        HttpHeaders headers = adminTokens();
        addFileGroup(headers, "file-grp", 0, null);

        Map<String, Object> dup = exchange(HttpMethod.POST, "/api/system/filegrp", headers,
                Map.of("fileGrp", Map.of("fileGrpId", "file-grp", "svPath", "x"))).getBody();
        assertThat(dup).containsEntry("resultCode", "FM04");

        exchange(HttpMethod.POST, "/api/system/filegrp/edit", headers,
                Map.of("fileGrp", Map.of("fileGrpId", "file-grp", "fileGrpNm", "고친 이름", "svPath", storage.toString())));
        assertThat(body(exchange(HttpMethod.POST, "/api/system/filegrp/detail", headers, Map.of("fileGrpId", "file-grp"))))
                .containsEntry("fileGrpNm", "고친 이름").containsEntry("dirStructCd", "RT_DIR").containsEntry("fileNmSvMethCd", "RD_EXT");
        assertThat((List<Map<String, Object>>) exchange(HttpMethod.POST, "/api/system/filegrp/group", headers, null).getBody().get("body"))
                .extracting(g -> g.get("fileGrpId")).contains("file-grp");

        exchange(HttpMethod.POST, "/api/system/filegrp/remove", headers, Map.of("fileGrpId", "file-grp"));
        assertThat(exchange(HttpMethod.POST, "/api/system/filegrp/detail", headers, Map.of("fileGrpId", "file-grp")).getBody().get("body")).isNull();
    }

    @Test
    void uploadTwoListDownloadOneAndRemoveOne() {
        HttpHeaders headers = adminTokens();
        addFileGroup(headers, "file-up", 0, null);
        byte[] png = new byte[3000];
        for (int i = 0; i < png.length; i++) png[i] = (byte) (i * 31);

        Map<String, Object> out = upload(headers, "file-up", null, "a.txt", "첫 파일".getBytes(StandardCharsets.UTF_8), "b.png", png);
        String fileId = (String) out.get("fileId");
        assertThat(files(out)).extracting(f -> f.get("fileNo")).containsExactly(1, 2);
        assertThat(files(body(exchange(HttpMethod.POST, "/api/file/list", headers, Map.of("fileGrpId", "file-up", "fileId", fileId, "fileNos", List.of(1, 2))))))
                .extracting(f -> f.get("orgName")).containsExactly("a.txt", "b.png");

        ResponseEntity<byte[]> down = rest.exchange("/api/file/attach?fileGrpId=file-up&fileId=" + fileId + "&fileNo=2&attachmentFileName=b.png&attach=1",
                HttpMethod.GET, new HttpEntity<>(tokenHeaders(headers)), byte[].class);
        assertThat(down.getStatusCode()).isEqualTo(HttpStatus.OK);
        assertThat(down.getBody()).isEqualTo(png);

        exchange(HttpMethod.POST, "/api/file/remove", headers, Map.of("fileGrpId", "file-up", "fileId", fileId, "fileNos", List.of(1)));
        assertThat(files(body(exchange(HttpMethod.POST, "/api/file/list", headers, Map.of("fileGrpId", "file-up", "fileId", fileId)))))
                .extracting(f -> f.get("orgName")).containsExactly("b.png");
        assertThat((List<Map<String, Object>>) exchange(HttpMethod.POST, "/api/system/file/list", headers, Map.of("fileId", fileId)).getBody().get("body"))
                .extracting(f -> f.get("fileNo"), f -> f.get("fileSz")).containsExactly(tuple(2, 3000));
        // 익명 사용자의 삭제는 거절되고 파일은 남는다
        assertThat(exchange(HttpMethod.POST, "/api/system/file/remove", new HttpHeaders(), Map.of("fileId", fileId, "fileNo", 2)).getBody())
                .containsEntry("resultCode", "FS0D");
        assertThat(body(exchange(HttpMethod.POST, "/api/system/file/detail", headers, Map.of("fileId", fileId, "fileNo", 2))))
                .containsEntry("orgFileNm", "b.png").containsEntry("fileGrpId", "file-up");
    }

    @Test
    void groupLimitsApplyAsSoonAsTheGroupIsSaved() {
        HttpHeaders headers = adminTokens();
        addFileGroup(headers, "file-lim", 10, "txt");
        byte[] eleven = "12345678901".getBytes(StandardCharsets.UTF_8);

        assertThat(uploadResponse(headers, "file-lim", null, "big.txt", eleven)).containsEntry("resultCode", "FD31");
        assertThat(uploadResponse(headers, "file-lim", null, "small.png", new byte[5])).containsEntry("resultCode", "FD33");

        exchange(HttpMethod.POST, "/api/system/filegrp/edit", headers, Map.of("fileGrp",
                Map.of("fileGrpId", "file-lim", "svPath", storage.toString(), "maxSz", 100, "extenLmt", "TXT,png")));
        assertThat(files(upload(headers, "file-lim", null, "big.txt", eleven, "small.png", new byte[5]))).hasSize(2);
    }

    @Test
    void reuploadKeepsNamedFileRenumbersAndDropsTheRest() {
        HttpHeaders headers = adminTokens();
        addFileGroup(headers, "file-no", 0, null);
        Map<String, Object> first = upload(headers, "file-no", null, "one.txt", new byte[]{1}, "two.txt", new byte[]{2});
        String fileId = (String) first.get("fileId");
        Path dropped = Path.of((String) files(first).get(0).get("filePath"), (String) files(first).get(0).get("fileName"));
        assertThat(dropped).exists();

        // 기존 2번 파일만 남기고(file-1 값 2) 새 파일 하나를 더한다
        MultiValueMap<String, Object> form = form("file-no", fileId);
        form.add("file-1", "2");
        form.add("file-2", part("three.txt", new byte[]{3}));
        Map<String, Object> second = body(rest.exchange("/api/file/upload", HttpMethod.POST, multipart(headers, form), Map.class));

        assertThat(second).containsEntry("fileId", fileId);
        assertThat(files(body(exchange(HttpMethod.POST, "/api/file/list", headers, Map.of("fileGrpId", "file-no", "fileId", fileId)))))
                .extracting(f -> f.get("fileNo"), f -> f.get("orgName"))
                .containsExactly(tuple(1, "two.txt"), tuple(2, "three.txt"));
        assertThat(dropped).doesNotExist();
    }

    @Test
    void postGroupAndPostWithAttachedFile() {
        HttpHeaders headers = adminTokens();
        addFileGroup(headers, "file-post", 0, null);
        String fileId = (String) upload(headers, "file-post", null, "att.txt", new byte[]{7}).get("fileId");

        assertThat(exchange(HttpMethod.POST, "/api/system/post-group", headers,
                Map.of("postGroup", Map.of("postGrpId", "FILEPG", "postGrpNm", "공지", "fileGrpId", "nosuch"))).getBody())
                .containsEntry("hasError", true);
        assertThat(exchange(HttpMethod.POST, "/api/system/post-group", headers,
                Map.of("postGroup", Map.of("postGrpId", "FILEPG", "postGrpNm", "공지", "fileGrpId", "file-post", "attchFileUseYn", "Y"))).getBody())
                .containsEntry("resultCode", "0000");
        assertThat(exchange(HttpMethod.POST, "/api/system/post", headers,
                Map.of("post", Map.of("postGrpId", "NOPG", "title", "x"))).getBody()).containsEntry("hasError", true);
        exchange(HttpMethod.POST, "/api/system/post", headers,
                Map.of("post", Map.of("postGrpId", "FILEPG", "title", "첫 글", "cont", "내용", "fileId", fileId)));

        List<Map<String, Object>> posts = (List<Map<String, Object>>) exchange(HttpMethod.POST, "/api/system/post/list", headers,
                Map.of("postGrpId", "FILEPG")).getBody().get("body");
        assertThat(posts).hasSize(1);
        Object postId = posts.get(0).get("postId");
        Map<String, Object> post = body(exchange(HttpMethod.POST, "/api/system/post/detail", headers, Map.of("postGrpId", "FILEPG", "postId", postId)));
        assertThat(post).containsEntry("title", "첫 글").containsEntry("fileId", fileId).containsEntry("regUsrNm", "관리자");
        assertThat((Map<String, Object>) post.get("postGroup")).containsEntry("fileGrpId", "file-post");

        exchange(HttpMethod.POST, "/api/system/post/edit", headers,
                Map.of("post", Map.of("postGrpId", "FILEPG", "postId", postId, "title", "고친 글", "fileId", fileId)));
        assertThat(body(exchange(HttpMethod.POST, "/api/system/post/detail", headers, Map.of("postGrpId", "FILEPG", "postId", postId))))
                .containsEntry("title", "고친 글");

        assertThat(exchange(HttpMethod.POST, "/api/system/post/remove", headers, Map.of("postGrpId", "FILEPG", "postId", postId)).getBody())
                .containsEntry("resultCode", "0000");
        assertThat(exchange(HttpMethod.POST, "/api/system/post/remove", headers, Map.of("postGrpId", "FILEPG", "postId", postId)).getBody())
                .containsEntry("resultCode", "FM01");
        exchange(HttpMethod.POST, "/api/system/post-group/remove", headers, Map.of("postGrpId", "FILEPG"));
        assertThat((List<Map<String, Object>>) exchange(HttpMethod.POST, "/api/system/post-group/list", headers, null).getBody().get("body"))
                .extracting(g -> g.get("postGrpId")).doesNotContain("FILEPG");
    }

    private void addFileGroup(HttpHeaders headers, String fileGrpId, long maxSz, String extenLmt) {
        Map<String, Object> grp = new HashMap<>(Map.of("fileGrpId", fileGrpId, "fileGrpNm", fileGrpId, "svPath", storage.toString(), "maxSz", maxSz));
        grp.put("extenLmt", extenLmt);
        assertThat(exchange(HttpMethod.POST, "/api/system/filegrp", headers, Map.of("fileGrp", grp)).getBody()).containsEntry("resultCode", "0000");
    }

    /** 이름과 내용을 번갈아 받아 file-1, file-2 ... 로 올린다 */
    private Map<String, Object> upload(HttpHeaders headers, String fileGrpId, String fileId, Object... nameAndBytes) {
        Map<String, Object> res = uploadResponse(headers, fileGrpId, fileId, nameAndBytes);
        assertThat(res).containsEntry("resultCode", "0000");
        return (Map<String, Object>) res.get("body");
    }

    private Map<String, Object> uploadResponse(HttpHeaders headers, String fileGrpId, String fileId, Object... nameAndBytes) {
        MultiValueMap<String, Object> form = form(fileGrpId, fileId);
        for (int i = 0; i < nameAndBytes.length; i += 2) {
            form.add("file-" + (i / 2 + 1), part((String) nameAndBytes[i], (byte[]) nameAndBytes[i + 1]));
        }
        return rest.exchange("/api/file/upload", HttpMethod.POST, multipart(headers, form), Map.class).getBody();
    }

    private static MultiValueMap<String, Object> form(String fileGrpId, String fileId) {
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        form.add("fileGrpId", fileGrpId);
        if (fileId != null) form.add("fileId", fileId);
        return form;
    }

    private static ByteArrayResource part(String name, byte[] bytes) {
        return new ByteArrayResource(bytes) {
            @Override
            public String getFilename() {
                return name;
            }
        };
    }

    private static HttpEntity<MultiValueMap<String, Object>> multipart(HttpHeaders tokens, MultiValueMap<String, Object> form) {
        HttpHeaders headers = tokenHeaders(tokens);
        headers.setContentType(MediaType.MULTIPART_FORM_DATA);
        return new HttpEntity<>(form, headers);
    }

    private static HttpHeaders tokenHeaders(HttpHeaders tokens) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("a-token", tokens.getFirst("a-token"));
        headers.set("r-token", tokens.getFirst("r-token"));
        return headers;
    }

    private static List<Map<String, Object>> files(Map<String, Object> uploadOutput) {
        return (List<Map<String, Object>>) uploadOutput.get("fileMetaDatas");
    }
}
