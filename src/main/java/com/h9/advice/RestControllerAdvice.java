/*
 * Converts four application exceptions raised by controllers in com.h9.controller into JSON error
 * responses. Each handler first writes the exception message into the X-Err-Message response
 * header, URL-encoded as UTF-8. It then returns a HashMap subclass holding the status, an
 * oper_code of -1, an error label, the exception class name, the message, the top stack frame, the
 * request path and URL, and a timestamp. Argument errors answer HTTP 500, while no-auth,
 * forbidden-option and sensitive-word errors answer HTTP 200. Spring MVC's own exceptions are left
 * to the inherited ResponseEntityExceptionHandler.
 */
package com.h9.advice;

import com.h9.exception.ArgumentException;
import com.h9.exception.NoAuthException;
import com.h9.exception.OptionForbiddenException;
import com.h9.exception.SensitiveException;
import com.h9.utils.DateUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.mvc.method.annotation.ResponseEntityExceptionHandler;

/**
 * basePackages limits these handlers to exceptions thrown from controllers in com.h9.controller.
 */
@ControllerAdvice(basePackages = "com.h9.controller")
public class RestControllerAdvice extends ResponseEntityExceptionHandler {

	/**
	 * 无权操作异常
	 */
	@ExceptionHandler(NoAuthException.class)
	@ResponseBody
	ResponseEntity<?> handleControllerException(HttpServletRequest request,  NoAuthException ex, HttpServletResponse response) throws UnsupportedEncodingException {
		// A no-auth failure still answers HTTP 200, so callers see it through oper_code -1 or the
		// X-Err-Message header rather than the status.
		HttpStatus status = HttpStatus.OK;
		// Header values must be plain ASCII, so the message is URL-encoded as UTF-8; for example
		// "no auth" becomes "no+auth", and non-ASCII characters become %XX byte escapes.
		response.setHeader("X-Err-Message", URLEncoder.encode(ex.getMessage(), "utf-8"));
		return new ResponseEntity<>(new NoAuthErrorType(status.value(), request, ex), status);
	}
	/**
	 * Response body for no-auth errors; Spring serializes the map entries as JSON fields, and this
	 * is the only body type that also carries the exception's code.
	 */
	@SuppressWarnings("serial")
	public class NoAuthErrorType extends HashMap {
		NoAuthErrorType(Integer status,  HttpServletRequest request,  NoAuthException ex) {
			put("status", status);
			put("oper_code", -1);
			put("error", "NoAuth Server Error");
			put("exception", ex.getClass().getName());
			put("message", ex.getMessage());
			put("code", ex.getCode());
			// Only the first stack frame is kept, naming the method and line where the exception
			// was created, which keeps the body short.
			put("detail",  ex.getStackTrace()[0].toString());
			
			// Context path plus servlet path gives the request path without host or query string,
			// while url below adds scheme, host and port.
			put("path", request.getContextPath()+ request.getServletPath());
			put("url", request.getRequestURL());
			
			// A new SimpleDateFormat is built on each call because that class is not thread-safe,
			// and handlers run on concurrent request threads.
			put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(DateUtils.now()));
		}
	}
	
	
	private HttpStatus getStatus(HttpServletRequest request) {
		Integer statusCode = (Integer) request.getAttribute("javax.servlet.error.status_code");
		if (statusCode == null) {
			return HttpStatus.INTERNAL_SERVER_ERROR;
		}
		return HttpStatus.valueOf(statusCode);
	}
	
	/**
	 * 禁止操作的异常
	 */
	@ExceptionHandler(OptionForbiddenException.class)
	@ResponseBody
	ResponseEntity<?> handleOptionForbiddenException(HttpServletRequest request,  Throwable ex, HttpServletResponse response) throws UnsupportedEncodingException {
		HttpStatus status = HttpStatus.OK;
		response.setHeader("X-Err-Message", URLEncoder.encode(ex.getMessage(), "utf-8"));
		return new ResponseEntity<>(new OptionForbiddenErrorType(status.value(), request, ex), status);
	}
	@SuppressWarnings("serial")
	public class OptionForbiddenErrorType extends HashMap {
		OptionForbiddenErrorType(Integer status,  HttpServletRequest request,  Throwable ex) {
			put("status", status);
			put("oper_code", -1);
			put("error", "OptionForbidden Server Error");
			put("exception", ex.getClass().getName());
			put("message", ex.getMessage());
			put("detail",  ex.getStackTrace()[0].toString());
			
			put("path", request.getContextPath()+ request.getServletPath());
			put("url", request.getRequestURL());
			
			put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(DateUtils.now()));
		}
	}
	
	/**
	 * 参数检查的异常
	 */
	@ExceptionHandler(ArgumentException.class)
	@ResponseBody
	ResponseEntity<?> handleArgumentExceptionException(HttpServletRequest request,  Throwable ex, HttpServletResponse response) throws UnsupportedEncodingException {
		// Argument errors are the only case here that answers HTTP 500, and that 500 is also
		// written into the body's status field.
		HttpStatus status = HttpStatus.INTERNAL_SERVER_ERROR;
		response.setHeader("X-Err-Message", URLEncoder.encode(ex.getMessage(), "utf-8"));
		return new ResponseEntity<>(new ArgumentErrorType(status.value(), request, ex), status);
	}
	@SuppressWarnings("serial")
	public class ArgumentErrorType extends HashMap {
		ArgumentErrorType(Integer status,  HttpServletRequest request,  Throwable ex) {
			put("status", status);
			put("oper_code", -1);
			put("error", "Argument Server Error");
			put("exception", ex.getClass().getName());
			put("message", ex.getMessage());
			put("detail",  ex.getStackTrace()[0].toString());
			
			put("path", request.getContextPath()+ request.getServletPath());
			put("url", request.getRequestURL());
			
			put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(DateUtils.now()));
		}
	}
	
	/**
	 * 敏感词
	 */
	@ExceptionHandler(SensitiveException.class)
	@ResponseBody
	ResponseEntity<?> handleSensitiveExceptionException(HttpServletRequest request,  Throwable ex, HttpServletResponse response) throws UnsupportedEncodingException {
		// Sensitive-word failures answer HTTP 200, like the no-auth and forbidden-option cases.
		HttpStatus status = HttpStatus.OK;
		response.setHeader("X-Err-Message", URLEncoder.encode(ex.getMessage(), "utf-8"));
		return new ResponseEntity<>(new SensitiveErrorType(status.value(), request, ex), status);
	}
	@SuppressWarnings("serial")
	public class SensitiveErrorType extends HashMap {
		SensitiveErrorType(Integer status,  HttpServletRequest request,  Throwable ex) {
			put("oper_code", -1);
			put("status", status);
			put("error", "Argument Server Error");
			put("exception", ex.getClass().getName());
			put("message", ex.getMessage());
			put("detail",  ex.getStackTrace()[0].toString());
			
			put("path", request.getContextPath()+ request.getServletPath());
			put("url", request.getRequestURL());
			
			put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(DateUtils.now()));
		}
	}
}
