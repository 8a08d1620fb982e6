/*
 * Exposes a GET endpoint under the configured system API prefix that returns the current date and
 * time in the Asia/Seoul zone, as a LocalDateTime with no zone or offset.
 */
package me.vectorx.spring.management.controllers;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("${vx.management.core.system-api-url-prefix}/common")
public class VxCommonController {

	@GetMapping("/current-date-time")
	public LocalDateTime getCurrentDateTime() {
		// The zone is dropped after conversion, so the value is Seoul wall-clock time whatever the
		// server's default zone is.
		return ZonedDateTime.now(ZoneId.of("Asia/Seoul")).toLocalDateTime();
	}
	
}
