package me.vectorx.spring.app.batch;

import me.vectorx.spring.batch.bootstrap.VxBatchServer;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 배치 서버 시작: 매니저와 워커를 한 서버로 띄운다.
 * 첫 인자가 작업 ID 이면 (java -jar batch.jar sampleTask) 서버 없이 그 작업만 한 번 실행하고 끝낸다.
 */
@SpringBootApplication
public class VxBatchApplication {

    public static void main(String[] args) throws Exception {
        if (args.length > 0 && !args[0].startsWith("-")) {
            System.exit(SpringApplication.exit(VxBatchCommandLine.start(args)));
        }
        new VxBatchServer(VxBatchApplication.class).run(args);
    }
}
