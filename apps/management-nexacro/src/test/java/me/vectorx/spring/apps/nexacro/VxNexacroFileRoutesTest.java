package me.vectorx.spring.apps.nexacro;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import me.vectorx.spring.mvc.tobe.xapi.data.PlatformData;
import me.vectorx.spring.mvc.tobe.xapi.tx.PlatformException;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * 파일 그룹(/filegrp), 파일(/file), 파일 API(/api/file: 올리기, 목록, 보기, 내려받기, 변환)를 X-API 로.
 * 파일은 임시 폴더에 저장된다.
 */
class VxNexacroFileRoutesTest extends VxManagementNexacroHttpTest {

    @TempDir
    static Path storage;

    @Test
    void filesAreUploadedListedDownloadedViewedConvertedAndRemoved() throws Exception {
        String token = adminToken();
        String filegrp = SYS + "/filegrp";
        send(token, filegrp + "/add", List.of(dataSet("fileGrp", "fileGrpId", "nx-file", "fileGrpNm", "엑스 파일", "svPath", storage.toString())));
        send(token, filegrp + "/edit", List.of(dataSet("fileGrp", "fileGrpId", "nx-file", "fileGrpNm", "고친 파일", "svPath", storage.toString())));
        assertThat(rows(send(token, filegrp + "/detail", "fileGrpId", "nx-file"), "fileGroup").get(0))
                .containsEntry("fileGrpNm", "고친 파일").containsEntry("dirStructCd", "RT_DIR");
        assertThat(rows(send(token, filegrp + "/group"), "fileGroups")).extracting(g -> g.get("fileGrpId")).contains("nx-file");

        byte[] bin = new byte[3000];
        for (int i = 0; i < bin.length; i++) {
            bin[i] = (byte) (i * 31);
        }
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        form.add("fileGrpId", "nx-file");
        form.add("file-1", file("b.bin", bin));
        form.add("file-2", file("a.txt", "첫 줄\n둘째 줄".getBytes(StandardCharsets.UTF_8)));
        JsonNode uploaded = json((String) rows(multipart(token, "/api/file/upload", form), "fileInfo").get(0).get("file"));
        String fileId = uploaded.get("fileId").asText();
        assertThat(uploaded.get("fileMetaDatas").findValuesAsText("orgName")).containsExactly("b.bin", "a.txt");

        assertThat(json(variable(send(token, "/api/file/list", "metaData", "{\"fileGrpId\":\"nx-file\",\"fileId\":\"" + fileId + "\"}"), "fileMetaData"))
                .findValuesAsText("fileNo")).containsExactly("1", "2");
        assertThat(rows(send(token, SYS + "/file/detail", "fileId", fileId, "fileNo", 1), "file").get(0)).containsEntry("orgFileNm", "b.bin");
        HttpHeaders headers = new HttpHeaders();
        headers.set("a-token", token);
        ResponseEntity<byte[]> download = rest.exchange("/api/file/download/nx-file/" + fileId + "/1", HttpMethod.GET, new HttpEntity<>(headers), byte[].class);
        assertThat(download.getHeaders().getContentDisposition().getFilename()).isEqualTo("b.bin");
        assertThat(download.getBody()).isEqualTo(bin);
        assertThat(rest.exchange("/api/file/view/nx-file/" + fileId + "/2", HttpMethod.GET, new HttpEntity<>(headers), String.class).getBody())
                .isEqualTo("첫 줄\n둘째 줄");

        // 올린 글과 시트를 변환한다 (저장하지 않는다)
        form = new LinkedMultiValueMap<>();
        form.add("fileGrpId", "nx-file");
        form.add("convertedFileType", "text");
        form.add("encodeCharset", "UTF-8");
        form.add("file-1", file("a.txt", "첫 줄\r\n둘째 줄".getBytes(StandardCharsets.UTF_8)));
        assertThat(rows(multipart(token, "/api/file/convert", form), "fileInfo").get(0)).containsEntry("file", "[\"첫 줄\\n둘째 줄\"]");
        form.set("convertedFileType", "excel");
        form.set("file-1", file("a.xlsx", sheet()));
        assertThat(json((String) rows(multipart(token, "/api/file/convert", form), "fileInfo").get(0).get("file")).findValue("object"))
                .hasToString("{\"name\":\"배\",\"qty\":\"5\"}");

        // 익명 사용자의 삭제는 거절되고 파일은 남는다
        assertThat(errorCode(send("", SYS + "/file/remove", "criteria", "{\"fileId\":\"" + fileId + "\",\"fileNo\":1}"))).isNotEqualTo(0);
        assertThat(rows(send(token, SYS + "/file/detail", "fileId", fileId, "fileNo", 1), "file")).isNotEmpty();
        send(token, SYS + "/file/remove", "criteria", "{\"fileId\":\"" + fileId + "\",\"fileNo\":1}");
        assertThat(rows(send(token, SYS + "/file/list", "criteria", "{\"fileId\":\"" + fileId + "\"}"), "files"))
                .extracting(f -> f.get("fileNo") + ":" + f.get("orgFileNm")).containsExactly("2:a.txt");
        send(token, filegrp + "/remove", "fileGrpId", "nx-file");
        assertThat(rows(send(token, filegrp + "/detail", "fileGrpId", "nx-file"), "fileGroup")).isEmpty();
    }

    private PlatformData multipart(String token, String path, MultiValueMap<String, Object> form) throws PlatformException {
        HttpHeaders headers = new HttpHeaders();
        headers.set("a-token", token);
        headers.setContentType(MediaType.MULTIPART_FORM_DATA);
        return read(rest.postForEntity(path, new HttpEntity<>(form, headers), byte[].class).getBody());
    }

    private static ByteArrayResource file(String name, byte[] content) {
        return new ByteArrayResource(content) {
            @Override
            public String getFilename() {
                return name;
            }
        };
    }

    /** 머리 행(name, qty)과 한 행의 시트 */
    private static byte[] sheet() throws IOException {
        try (XSSFWorkbook workbook = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            Sheet sheet = workbook.createSheet("items");
            sheet.createRow(0).createCell(0).setCellValue("name");
            sheet.getRow(0).createCell(1).setCellValue("qty");
            sheet.createRow(1).createCell(0).setCellValue("배");
            sheet.getRow(1).createCell(1).setCellValue(5);
            workbook.write(out);
            return out.toByteArray();
        }
    }
}
