${userName}，您好：
感谢您注册，请点击以下链接激活账户：${activeUrl}
