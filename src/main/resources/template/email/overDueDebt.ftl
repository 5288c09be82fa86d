${userName}，您好：
您的借款（${loanTitle}）已逾期，应还金额${amount}元，请尽快还款。
