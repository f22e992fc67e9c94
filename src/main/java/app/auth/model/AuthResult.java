package app.auth.model;

/**
 * 登录结果
 */
public class AuthResult {
}
